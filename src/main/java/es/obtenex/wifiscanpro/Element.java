/*
 * Holds five strings set once in the constructor and handed back unchanged by the getters. Nothing
 * here parses or checks them, so a null passed in comes back as null.
 */
package es.obtenex.wifiscanpro;

/**
 * One row of a list: a scanned network (SSID, security, level, frequency, BSSID) or a discovered
 * host (address, name). All values are kept as the strings the callers pass.
 */
public class Element {

	private String title;
	private String subtitle;
	private String level;
	private String frequency;
	private String bssid;

	public Element(String title, String subtitle, String level,
			String frequency, String bssid) {
		this.title = title;
		this.subtitle = subtitle;
		this.level = level;
		this.frequency = frequency;
		this.bssid = bssid;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getLevel() {
		return level;
	}

	public String getFrequency() {
		return frequency;
	}

}
