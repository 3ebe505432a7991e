/*
 * Plays one sprite animation through an MSpriteAnimationPlayer and tracks its position, facing,
 * loop count, optional frame delay and three collision rectangles. Loaded sprite data is cached in
 * the static vecMotionData by name, so Motion objects sharing a name share one MSpriteData; clear
 * and clearAll release those entries and their images. A typical cycle is setId to choose an
 * animation and pass count, update once per tick to advance frames and refresh collisions, then
 * draw. The static flags and image address fields are overwritten by every constructor and
 * changeMotion call, so they reflect only the latest one.
 */
package motion;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import motion.studio.MPlayer;
import motion.studio.MSprite;
import motion.studio.MSpriteAnimationPlayer;
import motion.studio.MSpriteData;
import motion.studio.MSpriteLoader;

public class Motion implements MSprite {

	/**
	 * Entries are MotionImageArrData; in this class the buffer is only emptied, in clearAll and
	 * clear.
	 */
	public static Vector vecImageBuff=new Vector();
	public static Vector vecMotionData=new Vector();
	/**
	 * 是第一次新建一个mSprite;
	 */
	public static boolean isCreat=true;
	
	/**
	 * 是否为最佳模式
	 */
	public static boolean isBest=false;
	
	public static String[] changeImageAddr;
	public static int[] changeImageId;
	
	/**
	 * Completed passes of the current animation, counted in update whenever the player reports the
	 * end of a pass.
	 */
	public int currLoop;
	public String factName;
	public String name;
	public MPlayer player;
	public static final byte LEFT =0x01;
	public static final byte RIGHT=0x00;
	public boolean canChange=false;
	private int x=0;
	private int y=0;
	private byte way=RIGHT;
	/**
	 * Pass count from setId; zero or less means repeat forever.
	 */
	private int loop=0;
	private int vx;
	private int vy;
	
	private boolean isDelay=false;
	private int delaySpeed=0;
	//防止溢出　从0开始记录时间
	private int delayIndex=0;	
	
	/**
	 * 延迟动作id,如果不为空，则需要对其进行特殊指定.
	 */
	public int[] delayId;
	
	/**
	 * 三个碰撞矩形的列表
	 */
	public int[][] collied=new int[3][];
	
	private boolean isEnd=false;
	
	/**
	 * 动作类
	 * @param motionName	贴图名称,同时作为独立的名称
	 * @param x
	 * @param y
	 *  此构造方法为生成一个可以使用change函数来替换图片的精灵
	 */
	public Motion(String motionName,int x,int y){
		canChange=true;
		creat(motionName,motionName, x, y, false,null);
	}
	
	/**
	 * 
	 * @param useName	要调用的贴图名称
	 * @param newName	独立的名称
	 * @param x
	 * @param y
	 * @param chgAdd
	 */
	public Motion(String useName,String newName,int x,int y,String[] chgAdd){
		canChange=false;
		creat(useName,newName, x, y, true,chgAdd);
	}
	
	/**
	 * 动作类
	 * @param useName	要使用贴图的名称
	 * @param newName	独立的名称
	 * @param x
	 * @param y
	 */
	private void creat(String useName,String newName,int x,int y,boolean best,String[] chgAdd){
		factName=useName;
		isBest=best;
		changeImageAddr=chgAdd;
		isCreat=true;
		name=newName;
		// Lookup uses newName while loading uses useName. Only loaded data is cached, so a load
		// that throws is tried again by the next lookup.
		MSpriteData mspriteData=getMotionData(newName);
		if(mspriteData==null){
			try {
				mspriteData=MSpriteLoader.loadMSprite(useName, true, ResourceLoader.getInstance(), null);
				vecMotionData.addElement(new MotionData(newName, mspriteData));
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.x=x;
		this.y=y;
		way=RIGHT;
		// Built even when loading failed, in which case mspriteData is null.
		player=new MSpriteAnimationPlayer(mspriteData,this);
		currLoop=0;
        isEnd=false;
        // Collision rectangles are taken here so they exist before the first update.
        collied[0]=getCollied(0);
        collied[1]=getCollied(1);
        collied[2]=getCollied(2);
        isDelay=false;

	}
	
	
	/**
	 * 替换图片
	 * @param changeImgId
	 * @param chgAdd
	 */
	public void changeMotion(int[] changeImgId,String[] chgAdd){
		// Only prints a warning; the images are replaced regardless.
		if(canChange==false){
			System.out.println("");System.out.println("******************************************************");
			System.out.println("***                                                ***");
			System.out.println("***                  be careful                    ***");
			System.out.println("******************************************************");System.out.println("");
		}
		isCreat=false;
		isBest=false;
		changeImageId=changeImgId;
		changeImageAddr=chgAdd;
		MSpriteData mspriteData=getMotionData(name);
		try {
			// Fetches the cache by the instance name but reloads by the use name, handing the
			// cached data to the loader.
			mspriteData=MSpriteLoader.loadMSprite(factName, true, ResourceLoader.getInstance(), mspriteData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// currLoop, loop and collied are not reset here.
		player=new MSpriteAnimationPlayer(mspriteData,this);
	}

	public void setDelay(boolean delayed,int delaySpeed){
		isDelay=delayed;
		this.delaySpeed=delaySpeed;
		delayIndex=0;
	}
	
	/**
	 * 针对ID动作延迟
	 * @param id
	 */
	public void setDelayId(int[] id,int delaySpeed){
		// Only records the ids; delay is switched on or off at the next setId.
		this.delaySpeed=delaySpeed;
		delayId=id;
	}
	
	
	/**
	 * 得到MSpriteData
	 * @param key
	 * @return
	 */
	public MSpriteData getMotionData(String key){
		MSpriteData mspriteData = null;
		for(int i=0;i<vecMotionData.size();i++){
			MotionData md=(MotionData) vecMotionData.elementAt(i);
			if(md.key.equals(key)){
				mspriteData=md.mspriteData;
				break;
			}
		}
		return mspriteData;
	}
	
	
	/**
	 * 
	 * @param way 设置动作的方向.
	 */
	public void setWay(byte way){
		this.way=way;
	}
	
	public int getCurrentId(){
		return player.getAnimation();
	}
	
	public int getCurrentFrame(){
		return player.getCurrentFrame();
	}
	
	public int getCountFrame(){
		return player.getFrameCount();
	}
	
	/**
	 * 得到当前动作的id
	 * @return동작을 얻는다.
	 */
	public int getId(){
		return player.getAnimation();
	}
	
	/**
	 * 设置动作id
	 * @param id
	 * @param num 循环次数
	 */
	public void setId(int id,int num){
		player.setAnimation(id);
		//从第一帧开始
		player.setFrame(0);
		//循环计数置零
		currLoop=0;

		this.loop=num;
		isEnd=false;
		// When delay ids exist, delay is enabled only for listed ids and turned off for others;
		// without them the setDelay state is kept.
		if(delayId!=null&&delayId.length!=0){
			boolean has=false;
			for(int i=0;i<delayId.length;i++){
				if(id==delayId[i]){
					has=true;
					break;
				}
			}
			setDelay(has, delaySpeed);
		}
	}
	
	/**
	 * 保持帧数进行设置..
	 * @param id
	 */
	public void keepId(int id){
		player.setAnimation(id);
		// Keeps the frame index within the new animation, so frame 5 in a 4-frame animation
		// becomes frame 1; loop -1 then makes it repeat without end.
		player.setFrameForKeep(player.getCurrentFrame()%player.getFrameCount());
		currLoop=0;
		loop=-1;
	}
	
	public int getVx(){
		return vx;
	}
	public int getVy(){
		return vy;
	}
	
	/**
	 * 计数器已达到上限，并且已到最大帧数，方可返回true.
	 * @return
	 */
	public boolean isLoopEndLastFrame(){
		// With loop 3 this holds on the last frame from the third pass on; with loop 0 or less it
		// holds on every last frame, since currLoop never goes below zero.
		if((currLoop>=loop-1)&&(getCurrentFrame()==getCountFrame()-1))
			return true;
		return false;
	}
	
	
	/**
	 * 判断是否为当前循环的第一帧.
	 * @return
	 */
	public boolean isFirstFrm(){
		return player.delayCount!=1;
	}
	
	public void updateMotion(){
		// With delaySpeed 3 the player advances only on every third call; a delaySpeed of 1 or
		// less never delays.
		if(isDelay&&delaySpeed>1){
			delayIndex++;
			delayIndex%=1024;
			if(delayIndex%delaySpeed!=0){
				return;
			}
		}
		player.update();
	}
	
	/**
	 * 更新动作状态
	 * 
	 * @param x
	 * @param y
	 */
	public void update(int x,int y){
		vx=0;
		vy=0;
		if(loop<=0){
			updateMotion();
			collied[0]=getCollied(0);
	        collied[1]=getCollied(1);
	        collied[2]=getCollied(2);
		}else if(currLoop<loop){
			updateMotion();
			collied[0]=getCollied(0);
	        collied[1]=getCollied(1);
	        collied[2]=getCollied(2);
		}
		this.x=x;
		this.y=y;
		
		// Still checked after the last pass, when the frame no longer advances.
		if(player.isCurrentFrameEnd==true){
			currLoop++;
			if(loop>0&&currLoop>=loop) isEnd=true;
		}
	}
	
	public boolean isEnd(){
		return isEnd;
	}
	
	public void draw(Graphics g,int srcx,int srcy){
		player.drawFrame(g,srcx,srcy);
	}
	
	public void endOfAnimation() {
	}
	
	public int getSpriteDrawX(){
		return x;
	}
	
	public int getX(){
		return x;
	}
	
	public int getY(){
		return y;
	}
	
	public int getSpriteDrawY(){
		return y;
	}
	
	public byte getSpriteOrientation(){
		return way;
	}
	
	public void updateSpritePosition(int x,int y){
		this.x+=x;
		this.y+=y;
		vx=x; vy=y;
	}
	
	public int[] getCollied(int n){
		return player.getCollisionRect(n);
	}
	
	/**
	 * 清空所有图片
	 *
	 */
	public static void clearAll(){
		// The i--,i++ step leaves i at 0, so each pass removes the first entry until the buffer is
		// empty.
		for(int i=0;vecImageBuff.size()>0;i--,i++){
			MotionImageArrData mia=(MotionImageArrData) vecImageBuff.elementAt(i);
			for(int j=0;j<mia.img.length;j++){
				mia.img[j]=null;
			}
			mia.img=null;
			vecImageBuff.removeElementAt(i);
		}
		
		for(int i=0;vecMotionData.size()>0;i--,i++){
			MotionData motionData=(MotionData) vecMotionData.elementAt(i);
			motionData.mspriteData.imageVector.removeAllElements();
			motionData.mspriteData.imageVector=null;
			vecMotionData.removeElement(motionData);
		}
	}
	
	/**
	 * 清空键值动作所有数据
	 * @param key
	 */
	public static void clear(String key){
		// isBest comes from the latest construction or change, and when set the whole image buffer
		// is dropped, not only this key's images.
		if(isBest==true){
			for(int i=0;vecImageBuff.size()>0;i--,i++){
				MotionImageArrData mia=(MotionImageArrData) vecImageBuff.elementAt(i);
				for(int j=0;j<mia.img.length;j++){
					mia.img[j]=null;
				}
				mia.img=null;
				vecImageBuff.removeElementAt(i);
			}
		}
		
		// Removes only the first entry with this key; the break also stops the loop right after
		// the removal shifts later entries down.
		for(int i=0;i<vecMotionData.size();i++){
			MotionData motionData=(MotionData) vecMotionData.elementAt(i);
			if(motionData.key.equals(key)){
				motionData.mspriteData.imageVector.removeAllElements();
				motionData.mspriteData.imageVector=null;
				vecMotionData.removeElement(motionData);
				break;
			}
		}
	}
	
	/**
	 * 清空自己当前的动作数据
	 *
	 */
	public void clear(){
		// Uses the instance name, which is the cache key given at construction.
		Motion.clear(name);
	}
	
}
