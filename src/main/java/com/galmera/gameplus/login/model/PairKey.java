/*
 * Key pairing a LoginStatus state with an operation name such as "doClose" for the jump table.
 * Keys order by state first, then by op string.
 */
package com.galmera.gameplus.login.model;

public class PairKey implements Comparable<PairKey>
{
	private int state;
	private String op;
	
	public PairKey()
	{
		
	}
	
	public PairKey(int state, String op)
	{
		this.state = state;
		this.op = op;
	}

	@Override
	public String toString() {
		return "PairKey [state = " + state + ", op = "
				+ op + "]";
	}
	
	@Override
	public int compareTo(PairKey another) {
		// A null argument sorts before this key.
		if(another == null)
			return 1;
		if(state < another.state)
			return -1;
		else if(state > another.state)
			return 1;
		return op.compareTo(another.op);
	}
}
