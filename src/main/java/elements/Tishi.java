/*
 * Holds a string array, an index and a frame counter starting at zero.
 */
package elements;

public class Tishi {
	
	public int frm = 0, index;
	public String[] str;
	public Tishi(int index, String[] str) {
		this.index = index;
		this.str = str;
		frm = 0;
	}
}
