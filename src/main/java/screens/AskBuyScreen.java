/*
 * A modal purchase dialog for one shop item, chosen by buyIndex from three parallel tables:
 * popPrice, wareName and the prompt rows built in init. init loads the images, makes two image
 * buttons and builds the prompts with payNum already multiplied in, so payNum must be set before
 * init runs. update moves focus between the buttons, and buy() acts on whichever button has
 * reached state 2. A paid purchase calls consumeMoney and sets the static stage to success or
 * failure; 30 frames later update grants the item and removes the screen. If the player is short
 * of coins, confirming opens a TopupScreen instead.
 */
package screens;

import com.tordedex.ggbond.game.GameCanvas;

import common.Globe;
import common.NetData;
import common.Screen;

import elements.Hero;
import elements.ImageButton;

import iptvNet.IptvNetException;
import iptvNet.NetHander;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.json.me.JSONException;

public class AskBuyScreen extends Screen{
	//商店价格
	public  static int[] popPrice = {      
		10,10,10,
		10,10,2,
		3,3,3,
		3,3,3,
		3,3,3,
		2,2,2,
		2,2,5,
		5,5,5,
		5,8,8,
		8,8,8};
	/**
	 * Extra lines drawn under the success message; when this is null, only the message is drawn,
	 * lower down at -100.
	 */
	public String[] buyEndInfo;
	public static final int STAGE_RECHARGE = 50;
	/**
	 * Static, so every instance shares it; init sets it back to 0 each time a dialog opens.
	 */
	public static int stage = 0;//0为询问，1为成功，2为失败，3为充值
	/**
	 * Image for stage 3, set to null when the player leaves recharge and goes back to stage 0.
	 */
	public static Image img_topup;
	Image imgBg;
	Image[] imgBW;
	Image[] imgBW2;
	String[][] str;
	ImageButton[] bt = new ImageButton[2];
	/**
	 * Selected recharge option, kept at 0 or 1 by the modulo in update.
	 */
	public int sIndex = 0;
	/**
	 * Quantity bought; it multiplies every price and, for index 5, is how many stones are granted.
	 */
	public int payNum = 1;
	public int buyIndex = 0;
	/**
	 * Frame counter wrapped in update, not read in this class.
	 */
	int buyFrm = 0;
	public int offsetX = 0;
	/**
	 * Counts update calls after the result is known; at 30 the screen closes.
	 */
	int frm = 0;
	/**
	 * Focused button, where 0 charges and 1 cancels (see buy).
	 */
	public int selectIndex = 0;
	//商品的名称
	public String[] wareName = {		
		"购买主角-铁拳虎", "购买主角-冰封鹿", "购买主角-火焰鹤", "购买主角-灵木猿",
		"购买主角-石甲熊", "购买化炼之石", "购买能量之石", "购买猛攻宝珠",
		"购买无敌宝珠", "购买健康宝珠", "购买五灵宝珠", "购买愤怒宝珠",
		"购买原地复活", "购买刷新挑战任务", "购买额外抽奖", "购买同伴-菲菲",
		"购买同伴-超人强", "购买同伴-波比", "购买同伴-小呆呆", "购买同伴-迷糊老师",
		"购买同伴-菲菲×3", "购买同伴-超人强×3", "购买同伴-波比×3" , "购买同伴-小呆呆×3",
		"购买同伴-迷糊老师×3",	"购买同伴-菲菲×5", "购买同伴-超人强×5", "购买同伴-波比×5",
		"购买同伴-小呆呆×5", "购买同伴-迷糊老师×5",
	};
		public AskBuyScreen(int screenId,int id,int payNum){
		super(screenId);
		this.payNum = payNum;
		setBuyIndex(id);
		setOffsetX(0);
	}
	/**
	 * For index 10 the dialog opens with focus on cancel; every other index starts on confirm.
	 */
	public void setBuyIndex(int buyIndex_){
		System.out.println("buyIndex = "+buyIndex_);
		buyIndex = buyIndex_;
		if(buyIndex == 10){
			selectIndex = 1;
		}else{
			selectIndex = 0;
		}
	}
	/**
	 * Releases the image resources and drops the button references, including the bt array itself.
	 */
	public void clear(){
		if(imgBW!=null){
			for(int i=0;i<imgBW.length;i++){
				if(imgBW[i]!=null)imgBW[i].clear();
				imgBW[i] = null;
			}
			imgBW = null;
		}
		if(imgBW2!=null){
			for(int i=0;i<imgBW2.length;i++){
				if(imgBW2[i]!=null)imgBW2[i].clear();
				imgBW2[i] = null;
			}
			imgBW2 = null;
		}
		if(bt!=null){
			for(int i=0;i<bt.length;i++){
				bt[i] = null;
			}
			bt = null;
		}
		if(imgBg!=null)imgBg.clear();
		imgBg = null;
	}
	public void setOffsetX(int num){
		offsetX = num;
	}
	/**
	 * offsetX shifts all text left and offsetY pushes it 30 px down, and each stage draws its own
	 * layout.
	 */
	public void draw(Graphics g) {
		int offsetY = 30;
		Globe.drawKuang(g, (Globe.SW>>1), 200, imgBg);
		g.setColor(0x631163);
		if(stage==0) {
			int H = 25;
			int starY = 185;
			// When coins fall short, the text starts 20 px higher to make room for the shortfall
			// lines. With 185 becoming 205, the first line sits at SH/2-175.
			if(Globe.token<payNum*popPrice[buyIndex])starY+=20;
			for(int i=0;i<str[buyIndex].length;i++)g.drawString(str[buyIndex][i], (Globe.SW>>1)-offsetX, (Globe.SH>>1)-starY+i*H+offsetY, 17);
			// The shortfall lines appear only when auto top-up is on, placed one and two rows
			// below the balance line, which sits at row str[buyIndex].length.
			if(Globe.token<payNum*popPrice[buyIndex] && NetHander.isAutoTopup){
				g.drawString("金币不足，尚需充值"+(payNum*popPrice[buyIndex]-Globe.token)+"金币"	, (Globe.SW>>1)-offsetX, (Globe.SH>>1)-starY+(str[buyIndex].length+1)*H+offsetY, 17);
				g.setColor(0xff0000);
				g.drawString("(1金币=1人民币)"	, (Globe.SW>>1)-offsetX, (Globe.SH>>1)-starY+(str[buyIndex].length+2)*H+offsetY, 17);
			}
			g.drawString("你当前金币为:"+Globe.token+"金币", (Globe.SW>>1)-offsetX, (Globe.SH>>1)-starY+str[buyIndex].length*H+offsetY, 17);
			for(int i=0;i<bt.length;i++)bt[i].draw(g, 0);
			return;
		}
		else if(stage==1) {
			if(buyEndInfo!=null){
				g.drawString("消费成功!", (Globe.SW>>1)-offsetX, (Globe.SH>>1)-130+offsetY, 17);
				for(int i=0;i<buyEndInfo.length;i++){
					g.drawString(buyEndInfo[i], (Globe.SW>>1)-offsetX, (Globe.SH>>1)-100+i*30+offsetY, 17);
				}
			}
			else{
				g.drawString("消费成功!", (Globe.SW>>1)-offsetX, (Globe.SH>>1)-100+offsetY, 17);
			}
		}
		else if(stage==2) {
			g.drawString("消费失败", (Globe.SW>>1)-offsetX, (Globe.SH>>1)-100+offsetY, 17);
		}
		else if(stage==3) {//充值界面
			g.setColor(0xff0000);
			// Centres of the two recharge options; sIndex picks which one gets the outline, drawn
			// as two nested rectangles to make a double border.
			int[][] xy = {{-85,392},{85,392}};
			int w = 100,h=40;
			g.drawImage(img_topup, (Globe.SW>>1)-offsetX, (Globe.SH>>1)-40+offsetY, 3);
			g.setColor(0x000000);
			// Coins still needed, the same shortfall shown in stage 0.
			g.drawString((payNum*popPrice[buyIndex]-Globe.token)+"", (Globe.SW>>1)-70-offsetX, 325, 20);
			g.setColor(0xff0000);
			g.drawRect((Globe.SW>>1)-50+xy[sIndex][0]-1-offsetX, xy[sIndex][1]-20-1-40+offsetY, w+2, h+2);
			g.drawRect((Globe.SW>>1)-50+xy[sIndex][0]-offsetX, xy[sIndex][1]-20-40+offsetY, w, h);
		}
		
	}
	

	/**
	 * Also sets stage to 0, so a new dialog never opens showing an old result. The index-5 prompt
	 * captures NetData.popNum[5] at this moment.
	 */
	public void init(){
		stage =0;
		try{
		imgBg  = Image.createImage("/buy/confirmedbg.png");
		imgBW = new Image[2];
		imgBW[0] = Image.createImage("/buy/confirmed0.png");
		imgBW[1] = Image.createImage("/buy/confirmed1.png");
		imgBW2 = new Image[2];
		imgBW2[0] = Image.createImage("/buy/confirmedbt0.png");
		imgBW2[1] = Image.createImage("/buy/confirmedbt1.png");
		}catch(IOException e){e.printStackTrace();}
		for(int i=0;i<bt.length;i++){
			// The buttons sit 100 px left and right of the screen centre.
			bt[i] = new ImageButton((Globe.SW>>1)-100+i*200,320,imgBW2,imgBW[i],false);
		}	
		//提示语
		str = new String[][]{//text
			{"是否购买解锁五灵变身之铁拳虎？","解锁铁拳虎，可在战斗中使用","资费:"+payNum*popPrice[0]+"金币"},
			{"是否购买解锁五灵变身之冰封鹿？","解锁冰封鹿，可在战斗中使用","资费:"+payNum*popPrice[1]+"金币"},
			{"是否购买解锁五灵变身之火焰鹤？","解锁火焰鹤，可在战斗中使用","资费:"+payNum*popPrice[2]+"金币"},
			{"是否购买解锁五灵变身之灵木猿？","解锁灵木猿，可在战斗中使用","资费:"+payNum*popPrice[3]+"金币"},
			{"是否购买解锁五灵变身之石甲熊？","解锁石甲熊，可在战斗中使用","资费:"+payNum*popPrice[4]+"金币"},
			{"是否购买化炼之石？","当前还需购买"+payNum+"个化炼之石","资费:"+payNum*popPrice[5]+"金币","剩余化炼之石:"+NetData.popNum[5]+"个"},
			{"当前能量不足，","是否购买能量之石？","资费:"+payNum*popPrice[6]+"金币"},
			{"是否购买并使用猛攻宝珠提高攻击力？","","资费:"+payNum*popPrice[7]+"金币"},
			{"是否购买并使用无敌宝珠免受伤害？","","资费:"+payNum*popPrice[8]+"金币"},
			{"是否购买并使用健康宝珠回复体力？","","资费:"+payNum*popPrice[9]+"金币"},
			{"是否购买并使用五灵宝珠回复五灵力？","","资费:"+payNum*popPrice[10]+"金币"},
			{"是否购买并使用愤怒宝珠回复气力？","","资费:"+payNum*popPrice[11]+"金币"},
			{"是否立即满血原地复活？","","资费:"+payNum*popPrice[12]+"金币"},
			{"是否立即完成挑战任务并获得拼图？","","资费:"+payNum*popPrice[13]+"金币"},
			{"是否购买额外的抽奖机会？","","资费:"+payNum*popPrice[14]+"金币"},
			{"是否购买支援同伴菲菲？","","资费:"+payNum*popPrice[15]+"金币"},
			{"是否购买支援同伴超人强？","","资费:"+payNum*popPrice[16]+"金币"},
			{"是否购买支援同伴波比？","","资费:"+payNum*popPrice[17]+"金币"},
			{"是否购买支援同伴小呆呆？","","资费:"+payNum*popPrice[18]+"金币"},
			{"是否购买支援同伴迷糊老师？","","资费:"+payNum*popPrice[19]+"金币"},
			{"是否购买3次支援同伴菲菲？","","资费:"+payNum*popPrice[20]+"金币"},
			{"是否购买3次支援同伴超人强？","","资费:"+payNum*popPrice[21]+"金币"},
			{"是否购买3次支援同伴波比？","","资费:"+payNum*popPrice[22]+"金币"},
			{"是否购买3次支援同伴小呆呆？","","资费:"+payNum*popPrice[23]+"金币"},
			{"是否购买3次支援同伴迷糊老师？","","资费:"+payNum*popPrice[24]+"金币"},
			{"是否购买5次支援同伴菲菲？","","资费:"+payNum*popPrice[25]+"金币"},
			{"是否购买5次支援同伴超人强？","","资费:"+payNum*popPrice[26]+"金币"},
			{"是否购买5次支援同伴波比？","","资费:"+payNum*popPrice[27]+"金币"},
			{"是否购买5次支援同伴小呆呆？","","资费:"+payNum*popPrice[28]+"金币"},
			{"是否购买5次支援同伴迷糊老师？","","资费:"+payNum*popPrice[29]+"金币"},
		};
	}
	public void update() {	
		buyFrm++;
		buyFrm %= 10240;
		if(stage != 1 && stage != 2 && stage != 3){
			for(int i=0;i<bt.length;i++){
				bt[i].update();
			}
			// One key code moves focus down, the other up. The modulo on the next lines wraps
			// them, so -1 becomes 1 and 2 becomes 0.
			if(GameCanvas.iskeyPressed(4194304)){
				selectIndex--;
			}else
			if(GameCanvas.iskeyPressed(2097152)){
				selectIndex++;
			}
			selectIndex = (selectIndex+bt.length)%bt.length;
			// A button in state 0 is raised to state 1 to show focus; state 2 marks it as pressed,
			// which buy() looks for.
			if(bt[selectIndex].getStage()==0){
				bt[selectIndex].setStage(1);
			}
			
			// Cancel always goes ahead. Confirm goes ahead only if the balance covers the total;
			// otherwise it pushes a top-up screen and returns before keyReset.
			if(GameCanvas.iskeyPressed(131072)){
				if(selectIndex == 1){
					bt[selectIndex].setStage(2);
				}else
				if(selectIndex == 0){
					if(Globe.token>=payNum*popPrice[buyIndex]){
						bt[selectIndex].setStage(2);
					}else{
						GameCanvas.addScreen(new TopupScreen(2));
						return;
					}
				}
			}
			// Runs every frame but does nothing unless a button is in state 2.
			buy();
			GameCanvas.keyReset();
		}
		else if(stage==1) {
			frm++;
			if(frm==30){
				// Indices 0–4 are the five heroes; each is unlocked by adding to its count and
				// saving with slot 1.
				if(buyIndex<5){
					NetData.popNum[buyIndex]=NetData.popNum[buyIndex]+1;
					NetData.saveNetData(1);
				}
				else if(buyIndex == 5){
					NetData.popNum[5]+=payNum;
					LvUpScreen.updateLvUp();
				}else if(buyIndex == 6){
					// Refills to 100 the energy of the hero chosen in SelectHeroScreen, whose
					// index is one higher.
					NetData.nengliang[SelectHeroScreen.selectIndex-1] = 100;
					NetData.saveNetData(5);
				}
				else if(buyIndex == 7){		
					NetData.popNum[7] = NetData.popNum[7]+1;
					GameScreen.useBaozhu(0);
				}else if(buyIndex == 8){
					NetData.popNum[8] = NetData.popNum[8]+1;
					GameScreen.useBaozhu(1);
				}else if(buyIndex == 9){
					NetData.popNum[9] = NetData.popNum[9]+1;
					GameScreen.useBaozhu(2);
				}else if(buyIndex == 10){
					// Magic is always refilled. When the purchase came from a use action, only the
					// flag is set and no bead is added or used.
					Hero.mofa = Hero.initMofa;
					if(Hero.isFromUse){
						Hero.isBuyEndForMagic = true;
					}else{
						Hero.isBuyEndForMagic = false;
						NetData.popNum[10] = NetData.popNum[10]+1;
						GameScreen.useBaozhu(3);
					}
				}else if(buyIndex == 11){
					NetData.popNum[11] = NetData.popNum[11]+1;
					GameScreen.useBaozhu(4);
				}else if(buyIndex == 12){
					GameScreen.hero.resetHero();

				}else if(buyIndex == 13){
					Globe.finishTask(Globe.currentTaskId);
					NetData.saveNetData(3);
				}else if(buyIndex == 14){
					LotteryScreen.setChou();	
				}else if(buyIndex>=15 && buyIndex<=29){
					// Maps 15–29 onto companions 15–19 and amounts 1, 3 or 5. For example, 22
					// gives temp 1 and index 17, so popNum[17] grows by 3.
					int temp = (buyIndex-15)/5;
					int index = (buyIndex-15)%5+15;
					NetData.popNum[index]+=new int[]{1,3,5}[temp];
					NetData.saveNetData(1);
				}
				GameCanvas.keyReset();
				GameScreen.isDrawButtom = true;
				GameCanvas.deleteScreen(this);
			}
		} else if(stage==2){
			frm++;
			if(frm==30){
				// A failed paid revive ends the fight as a loss.
				if(buyIndex == 12){
					//failed
					ResultScreen rs = new ResultScreen(4);
					rs.setWin(false);
					GameCanvas.addScreen(rs);
				}
				GameCanvas.keyReset();
				GameScreen.isDrawButtom = true;
				GameCanvas.deleteScreen(this);
			}
		}
		//充值界面
		else	if(stage==3){
			if(GameCanvas.iskeyPressed(4194304)){sIndex--;}
			else if(GameCanvas.iskeyPressed(2097152)) {sIndex++;}
			sIndex=(sIndex+2)%2;
			if(GameCanvas.iskeyPressed(131072)){
				// Option 0 acts like confirm and charges at once; option 1 goes back to the ask
				// stage with cancel focused.
				if(sIndex==0){
					bt[selectIndex].setStage(2);
					buy();
					return;
				}else{
					bt[selectIndex].setStage(1);
					stage = 0;
					img_topup= null;
				}
			}
			GameCanvas.keyReset();
		}
	}
	/**
	 * Handles the first button found in state 2. If the charge throws JSONException, temp stays
	 * false and the dialog shows failure. The balance is reloaded after the charge whatever its
	 * outcome. Cancelling a revive also records a loss.
	 */
	public void buy(){
		for(int i=0;i<bt.length;i++){
			if(bt[i].getStage()==2){
				switch(i){
				case 0:
					boolean temp =false;
					try {
						temp = (NetData.netHander.consumeMoney(payNum*popPrice[buyIndex],wareName[buyIndex]));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if(temp) {
						stage = 1;
					} else{
						stage = 2;
					}
					try{
					Globe.token = NetData.netHander.getBalance();
					}
					catch(JSONException e){e.printStackTrace();}
					catch(IptvNetException e){e.printStackTrace();}
					break;
				case 1:
					if(buyIndex == 12){
						//failed
						ResultScreen rs = new ResultScreen(4);
						rs.setWin(false);
						GameCanvas.addScreen(rs);
					}
					GameCanvas.deleteScreen(this);
					GameScreen.isDrawButtom = true;
					break;
				}
				GameCanvas.keyReset();
				return;
			}
		}
	}

}
