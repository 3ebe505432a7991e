/*
 * Loads and saves the game's persistent state through the static netHander, one record per type
 * code: 0 a counter, 1 the 20 popNum values, 2 gameCount with the pingji array, 3 task progress, 4
 * the 18 lvUp values and 5 the 5 nengliang values. getNetData fills these static fields and Globe
 * from the stored record. When the store returns an empty string, it puts in defaults and writes
 * them back. saveNetData serializes the same fields under the same type codes. The four score
 * methods keep two score slots: slot 0 holds a running total and slot 1 only ever grows.
 */
package common;

import elements.Task;

import iptvNet.IptvNetException;
import iptvNet.NetHander;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class NetData {
	/**
	 * Must be assigned before any method here runs, since every load, save and score call goes
	 * through it.
	 */
	public static NetHander netHander;
	/**
	 * Set to -1 when the read fails; saveNetData then skips the increment and the write for type
	 * 0.
	 */
	public static int number = 0;
	public static int[] popNum = new int[20];
	public static int[] lvUp = new int[18];
	public static int[] pingji = new int[30];	//评级
	public static int[] currentPingji = new int[30];	//当前评级
	public static int[] nengliang = new int[]{100, 100, 100, 100, 100};	//能量

	/**
	 * For types 1, 3, 4 and 5, an empty stored string makes this write the current or default
	 * values back through saveNetData. Otherwise the stored JSON is parsed into the fields. JSON
	 * errors are printed and leave whatever fields were already set.
	 */
	public static void getNetData(int type) {
		switch (type) {
		case 0:
			try {
				String ss = netHander.getGameData(type);
				// An empty reply is taken as "nothing saved yet", so the default is used instead
				// of parsing.
				if (ss != null && ss.equals("")) {
					number = 0;	//缺省
				} else {
					JSONObject jo = new JSONObject(ss);
					number = jo.getInt("number");
					System.out.println("number = " + number);
				}
			} catch (JSONException e) {
				number = 0;
			} catch (IptvNetException e) {
				number = -1;
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				String ss = netHander.getGameData(type);
				if (ss != null && ss.equals("")) {
					saveNetData(type);	//缺省
				} else {
					JSONArray ja = new JSONArray(ss);
					// Reads exactly popNum.length entries; a shorter stored array raises
					// JSONException partway, leaving the earlier entries already updated.
					for (int i = 0; i < popNum.length; i++) {
						popNum[i] = Integer.parseInt(ja.getString(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IptvNetException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				String ss = netHander.getGameData(type);
				if (ss != null && ss.equals("")) {
					// Defaults for type 2 are written inline, because saveNetData(2) itself starts
					// by calling getNetData(2).
					Globe.saveCount = 0;	//缺省
					JSONObject jo = new JSONObject();
					jo.put("gameCount", Globe.gameCount);
					JSONArray ja = new JSONArray();
					for (int i = 0; i < pingji.length; i++) {
						ja.put(pingji[i]);
					}
					jo.put("pingji", ja.toString());
					netHander.saveGameData(jo.toString(), type);
					Globe.saveCount = Globe.gameCount;
					System.out.println("get:" + Globe.saveCount);
				} else {
					JSONObject jo = new JSONObject(ss);
					Globe.saveCount = jo.getInt("gameCount");
					// pingji is stored as the text of a JSON array inside the object, so it is
					// parsed a second time here.
					JSONArray ja = new JSONArray(jo.getString("pingji"));
					for (int i = 0; i < ja.length(); i++) {
						pingji[i] = Integer.parseInt(ja.getString(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IptvNetException e) {
				Globe.saveCount = 0;
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				String ss = netHander.getGameData(type);
				if (ss != null && ss.equals("")) {
					// The default task list is the first three entries of vecAllTask, each with
					// num 0, saved straight away.
					Globe.vecCurrentTask.removeAllElements();
					Globe.saveTask1 = 0;
					Globe.saveTask2 = 0;
					Globe.getMyTask(0, 0);
					Globe.savePicture1 = 0;
					Globe.savePicture2 = 0;
					for (int i = 0; i < 3; i++) {
						Globe.vecCurrentTask.addElement(new Task(((Task) Globe.vecAllTask.elementAt(i)).id, ((Task) Globe.vecAllTask.elementAt(i)).type, 0));
					}
					saveNetData(type);
				} else {
					System.out.println("ss = " + ss);
					JSONObject jo = new JSONObject(ss);
					Globe.saveTask1 = jo.getInt("task1");
					Globe.saveTask2 = jo.getInt("task2");
					Globe.savePicture1 = jo.getInt("picture1");
					Globe.savePicture2 = jo.getInt("picture2");
					Globe.getMyTask(Globe.saveTask1, Globe.saveTask2);
					
					// Each element is the text of an object whose keys carry the 1-based position,
					// e.g. the second task uses id2, type2 and num2.
					JSONArray jaTemp = new JSONArray(jo.getString("currentTask"));
					Globe.vecCurrentTask.removeAllElements();
					for (int i = 0; i < jaTemp.length(); i++) {
						JSONObject joTemp = new JSONObject(jaTemp.getString(i));
						Globe.vecCurrentTask.addElement(new Task(joTemp.getInt("id" + (i + 1)), joTemp.getInt("type" + (i + 1)), joTemp.getInt("num" + (i + 1))));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IptvNetException e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				String ss = netHander.getGameData(type);
				if (ss != null && ss.equals("")) {
					saveNetData(type);
				} else {
					JSONArray ja = new JSONArray(ss);
					for (int i = 0; i < lvUp.length; i++) {
						lvUp[i] = Integer.parseInt(ja.getString(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IptvNetException e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				String ss = netHander.getGameData(type);
				if (ss != null && ss.equals("")) {
					saveNetData(type);
				} else {
					JSONArray ja = new JSONArray(ss);
					for (int i = 0; i < nengliang.length; i++) {
						nengliang[i] = Integer.parseInt(ja.getString(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IptvNetException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Writes the record for one type code; types 1, 4 and 5 are plain JSON arrays, while 0, 2 and
	 * 3 are objects. JSON and network errors are printed and the write is dropped.
	 */
	public static void saveNetData(int type) {
		JSONObject jo = new JSONObject();
		try {
			switch (type) {
			case 0:
				// e.g. number 4 becomes 5 and {"number":5} is stored.
				if (number != -1) {
					number++;
					jo.put("number", number);
					netHander.saveGameData(jo.toString(), type);
				}
				break;
			case 1:
				JSONArray ja = new JSONArray();
				for (int i = 0; i < popNum.length; i++) {
					ja.put(popNum[i]);
				}
				netHander.saveGameData(ja.toString(), type);
				break;
			case 2:
				// Rereads the stored record first, so pingji and saveCount hold the stored bests
				// before merging.
				getNetData(type);
				// Keeps the larger count: stored 7 with gameCount 9 saves 9, stored 9 with
				// gameCount 7 keeps 9.
				if (Globe.gameCount >= Globe.saveCount) {
					Globe.saveCount = Globe.gameCount;
				}
				JSONArray ja1 = new JSONArray();
				
				System.out.println("");
				for (int i = 0; i < pingji.length; i++) {
					System.out.print("," + pingji[i]);
				}
				System.out.println("");
				System.out.println("------");
				System.out.println("");
				for (int i = 0; i < currentPingji.length; i++) {
					System.out.print("," + currentPingji[i]);
				}
				
				// Each rating keeps its best: stored 2 with current 3 saves 3, stored 2 with
				// current 1 keeps 2.
				for (int i = 0; i < pingji.length; i++) {
					if (currentPingji[i] > pingji[i]) {
						pingji[i] = currentPingji[i];
					}
					ja1.put(pingji[i]);
				}
				jo.put("gameCount", Globe.saveCount);
				jo.put("pingji", ja1.toString());
				netHander.saveGameData(jo.toString(), type);
				break;
			case 3:
				jo.put("task1", Globe.saveTask1);
				jo.put("task2", Globe.saveTask2);
				
				jo.put("picture1", Globe.savePicture1);
				jo.put("picture2", Globe.savePicture2);
				
				JSONArray jaTemp = new JSONArray();
				// Keys get the same 1-based suffix that getNetData expects when it reads them
				// back.
				for (int i = 0; i < Globe.vecCurrentTask.size(); i++) {
					JSONObject joTemp = new JSONObject();
					joTemp.put("id" + (i + 1), ((Task) Globe.vecCurrentTask.elementAt(i)).id);
					joTemp.put("type" + (i + 1), ((Task) Globe.vecCurrentTask.elementAt(i)).type);
					joTemp.put("num" + (i + 1), ((Task) Globe.vecCurrentTask.elementAt(i)).num);
					jaTemp.put(joTemp);
				}
				jo.put("currentTask", jaTemp.toString());
				
				netHander.saveGameData(jo.toString(), type);
				break;
			case 4:
				JSONArray ja3 = new JSONArray();
				for (int i = 0; i < lvUp.length; i++) {
					ja3.put(lvUp[i]);
				}
				netHander.saveGameData(ja3.toString(), type);
				break;
			case 5:
				JSONArray ja4 = new JSONArray();
				for (int i = 0; i < nengliang.length; i++) {
					ja4.put(nengliang[i]);
				}
				netHander.saveGameData(ja4.toString(), type);
				break;

			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IptvNetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes num to score slot 1 only when it beats the stored value; a failed read returns -1, so
	 * any num of 0 or more is then written.
	 */
	public static void savePictures(int num) {
		int currentNum = getPictures();
		System.out.println("currentNum:" + currentNum + "|" + num);
		if (num > currentNum) {
			try {
				netHander.saveScore(num, 1);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IptvNetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads score slot 1, returning -1 on any failure.
	 */
	public static int getPictures() {
		int picture;
		try {
			picture = netHander.getMyScore(1);
		} catch (JSONException e) {
			picture = -1;
			e.printStackTrace();
		} catch (IptvNetException e) {
			picture = -1;
			e.printStackTrace();
		}
		return picture;
	}

	/**
	 * Adds score to the stored total in slot 0, e.g. stored 120 plus 30 saves 150.
	 */
	public static void saveScore(int score) {
		int currScore = getScore();
		// -1 means the current score could not be read
		if (currScore != -1) {
			currScore += score;
			try {
				netHander.saveScore(currScore, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IptvNetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads score slot 0, returning -1 on any failure.
	 */
	public static int getScore() {
		int score;
		try {
			score = netHander.getMyScore(0);
		} catch (JSONException e) {
			score = -1;
			e.printStackTrace();
		} catch (IptvNetException e) {
			score = -1;
			e.printStackTrace();
		}
		return score;
	}
}
