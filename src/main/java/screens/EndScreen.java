/*
 * Shows a black screen with two centred white lines, then opens CenterScreen(13) after 80 update
 * calls, or sooner when key 131072 is pressed after call 30.
 */
package screens;

import com.tordedex.ggbond.game.GameCanvas;

import common.Globe;
import common.Screen;

import javax.microedition.lcdui.Graphics;

public class EndScreen extends Screen{
	/*数据*/
	int frm=0;
	public String str[]=new String[]{
			"游戏通关！",
			"那么，请继续完成挑战任务收集拼图吧！",
	};
	/**
	 * 构造器
	 */
	public EndScreen(int id){
		super(id);
	}
	public void clear(){

	}
	/*
	 * 画
	 */
	public void draw(Graphics g){
		g.setColor(0);
		g.fillRect(0, 0, Globe.SW, Globe.SH);
		g.setColor(0xFFFFFF);
		for(int i=0;i<str.length;i++){
			g.drawString(str[i],Globe.SW/2,Globe.SH/2-50+i*30, Graphics.TOP|Graphics.HCENTER);
		}
	}
	public void init(){
		frm=0;
	}
	public void update(){
		frm++;
		// init zeroes frm, so both limits count from the latest init.
		if(frm==80){
			GameCanvas.switchToScreen(new CenterScreen(13));
		}else if(frm>30&&GameCanvas.iskeyPressed(131072)){
			GameCanvas.switchToScreen(new CenterScreen(13));
		}
	}
}
