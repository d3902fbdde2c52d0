/*
 * Contract for list entries, each reporting through isSection whether it is a section.
 */
package net.belmeren.apps.bomberoscr;

public interface Item {
	public boolean isSection();

}
