/*
 * Timed buff whose countdown starts at its type's table entry times 16.
 */
package elements;

public class Buff {
	public int time = 0;
	public int type = 0;
	public int[] buffTime = new int[]{15, 15, 12, 60, 6};

	public Buff(int type) {
		this.type = type;
		time = buffTime[type] * 16;
	}
}
