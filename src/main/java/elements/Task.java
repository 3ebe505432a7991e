/*
 * Task records: the static table lists each task as {id, type, target count}; e.g. ids 25 to 30
 * need 1, id 35 needs 15. An instance holds id, type and num, which the save code stores and
 * restores.
 */
package elements;

public class Task {
	public static int[][] task = new int[][] {{1, 1, 50},	//Id type 任务数量
		{2, 2, 50}, {3, 3, 50}, {4, 4, 50}, {5, 5, 50}, {6, 6, 50},
		{7, 7, 50}, {8, 8, 50}, {9, 9, 50}, {10, 10, 50}, {11, 11, 50},
		{12, 12, 50}, {13, 13, 50}, {14, 14, 50}, {15, 15, 50}, {16, 16, 50},
		{17, 17, 50}, {18, 18, 50}, {19, 19, 50}, {20, 20, 50}, {21, 21, 50},
		{22, 22, 50}, {23, 23, 50}, {24, 24, 50}, {25, 25, 1}, {26, 26, 1},
		{27, 27, 1}, {28, 28, 1}, {29, 29, 1}, {30, 30, 1},
		{31, 31, 10}, {32, 32, 10}, {33, 33, 12}, {34, 34, 12}, {35, 35, 15},
		{36, 36, 10}};
	public int id = 0;
	public int type = 0;
	public int num = 0;

	public Task(int id, int type, int num) {
		this.id = id;
		this.type = type;
		this.num = num;
	}
}
