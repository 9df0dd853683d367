/*
 * A serializable record of one serve option holding an integer id, a name, a checked flag and a
 * cost. The two-argument constructor sets only id and name, leaving the flag false and the cost 0,
 * and toString leaves the cost out.
 */
package com.pritaria.buy.bean;

public class Serve implements java.io.Serializable {
	private String ServeName;
	private boolean ischecked;
	private double coast;
	private int id;

	public Serve(int id,String serveName) {
		super();
		ServeName = serveName;
		this.id = id;
	}

	public Serve() {
		super();
	}

	public String getServeName() {
		return ServeName;
	}

	public void setServeName(String serveName) {
		ServeName = serveName;
	}

	public boolean isIschecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "Serve [ServeName=" + ServeName + ", ischecked=" + ischecked
				+ ", id=" + id + "]";
	}

	public double getCoast() {
		return coast;
	}

	public void setCoast(double coast) {
		this.coast = coast;
	}

}
