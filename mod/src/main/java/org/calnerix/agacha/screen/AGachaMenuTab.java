/*
 * Lists the five menu tabs, each with the display label returned by label().
 */
package org.calnerix.agacha.screen;

public enum AGachaMenuTab {
	HOME("Início"),
	TIROS("Tiros"),
	RECOMPENSAS("Recompensas"),
	HISTORICO("Histórico"),
	PITY("Pity");

	private final String label;

	AGachaMenuTab(String label) {
		this.label = label;
	}

	public String label() {
		return this.label;
	}
}
