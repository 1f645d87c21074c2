/*
 * Lists every click the gacha menu can act on. Only the five tab-opening constants carry a target
 * tab; the rest pass null, so isTabAction returns false for them.
 */
package org.calnerix.agacha.screen;

public enum AGachaMenuAction {
	OPEN_HOME(AGachaMenuTab.HOME),
	OPEN_PULLS(AGachaMenuTab.TIROS),
	OPEN_REWARDS(AGachaMenuTab.RECOMPENSAS),
	OPEN_HISTORY(AGachaMenuTab.HISTORICO),
	OPEN_PITY(AGachaMenuTab.PITY),
	EXECUTE_PULL_1(null),
	EXECUTE_PULL_10(null),
	COLLECT_ALL(null),
	COLLECT_SELECTED(null),
	NEXT_PAGE(null),
	PREVIOUS_PAGE(null),
	REFRESH_VIEW(null),
	NEXT_BANNER_PAGE(null),
	PREVIOUS_BANNER_PAGE(null);

	private final AGachaMenuTab targetTab;

	AGachaMenuAction(AGachaMenuTab targetTab) {
		this.targetTab = targetTab;
	}

	public boolean isTabAction() {
		return this.targetTab != null;
	}
}
