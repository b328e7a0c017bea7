/*
 * Holds an int id and a name string with getters and setters; when built with no arguments, id
 * stays 0 and name stays null until set.
 */
package jeez.pms.common;

/**
 * 下拉选项：ID 和名称
 */
public class IdNameBean {
	private int id;
	private String name;

	public IdNameBean() {
	}

	public IdNameBean(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
