/*
 * Holds one alarm row with every column as a string, including the id, hour, minute and the 0/1
 * flags for vibrate and active; callers parse them where they need numbers. The seven-argument
 * constructor rebuilds a stored row, and the five-argument one creates an unsaved alarm.
 */
package solnolia.beautiful.girls.calling.prank;

/**
 * One row of the Alarms table. Every field is kept as a string, as the database returns it.
 */
public class Alarm {

	/**
	 * Null until the database assigns one. The tests parse it as the request code of the alarm's
	 * pending intent.
	 */
	private String id;
	private String name;
	/**
	 * Stored without padding, as in "7"; the list pads it to two digits when it shows it.
	 */
	private String hour;
	private String minute;
	/**
	 * "1" means vibrate and "0" means no vibration.
	 */
	private String vibrate;
	private String volume;
	/**
	 * "1" while the daily alarm is set, "0" while it is off.
	 */
	private String active;

	/**
	 * Leaves every field null, for the setters to fill.
	 */
	public Alarm() {
	}

	public Alarm(String id, String name, String hour, String minute, String vibrate, String volume, String active) {
		this.id = id;
		this.name = name;
		this.hour = hour;
		this.minute = minute;
		this.vibrate = vibrate;
		this.volume = volume;
		this.active = active;
	}

	/**
	 * A new alarm has no id yet and is active, since it is scheduled as soon as it is saved.
	 */
	public Alarm(String name, String hour, String minute, String vibrate, String volume) {
		this(null, name, hour, minute, vibrate, volume, "1");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public String getVibrate() {
		return vibrate;
	}

	public void setVibrate(String vibrate) {
		this.vibrate = vibrate;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}
}
