package net.belmeren.apps.bomberoscr;

/**
 * Header row of a list (a day or a station); isSection is true, so the list clicks skip it.
 */
public class SectionItem implements Item {

	private final String title;

	public SectionItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean isSection() {
		return true;
	}

}
