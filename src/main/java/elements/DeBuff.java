/*
 * Timed debuff; type 1 starts with 10 * 16 = 160.
 */
package elements;

public class DeBuff {
	public int time = 0;
	public int type = 0;
	public int[] buffTime = new int[] {3, 10, 8, 5};

	public DeBuff(int type) {
		this.type = type;
		time = buffTime[type] * 16;
	}
}
