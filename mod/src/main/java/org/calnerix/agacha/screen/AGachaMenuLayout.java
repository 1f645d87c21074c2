/*
 * Maps the gacha menu onto a 6-row, 9-column chest grid, with slot index = row * 9 + column.
 * Column 0 holds the tabs and column 1 the banner selector. Rows 0 and 1 hold summary and info
 * tiles, rows 2 to 4 a 21-slot content area, and row 5 the action buttons. Fixed buttons resolve
 * to an AGachaMenuAction through staticActionAt, while content and selector slots have none.
 * totalPages gives a page count that is never below 1.
 */
package org.calnerix.agacha.screen;

import java.util.List;
import java.util.Map;

public final class AGachaMenuLayout {
	public static final int ROWS = 6;
	public static final int COLUMNS = 9;
	/**
	 * 54 slots, indices 0 to 53; isMenuSlot accepts exactly this range.
	 */
	public static final int SIZE = ROWS * COLUMNS;

	/**
	 * Each SLOT_r_c is row * 9 + column, e.g. SLOT_2_3 = 2 * 9 + 3 = 21. Calling slot() from these
	 * static initializers is fine because COLUMNS is a compile-time constant, already 9 before
	 * they run.
	 */
	public static final int SLOT_0_0 = slot(0, 0);
	public static final int SLOT_0_1 = slot(0, 1);
	public static final int SLOT_0_2 = slot(0, 2);
	public static final int SLOT_0_3 = slot(0, 3);
	public static final int SLOT_0_4 = slot(0, 4);
	public static final int SLOT_0_5 = slot(0, 5);
	public static final int SLOT_0_6 = slot(0, 6);
	public static final int SLOT_0_7 = slot(0, 7);
	public static final int SLOT_0_8 = slot(0, 8);

	public static final int SLOT_1_0 = slot(1, 0);
	public static final int SLOT_1_1 = slot(1, 1);
	public static final int SLOT_1_2 = slot(1, 2);
	public static final int SLOT_1_3 = slot(1, 3);
	public static final int SLOT_1_4 = slot(1, 4);
	public static final int SLOT_1_5 = slot(1, 5);
	public static final int SLOT_1_6 = slot(1, 6);
	public static final int SLOT_1_7 = slot(1, 7);
	public static final int SLOT_1_8 = slot(1, 8);

	public static final int SLOT_2_0 = slot(2, 0);
	public static final int SLOT_2_1 = slot(2, 1);
	public static final int SLOT_2_2 = slot(2, 2);
	public static final int SLOT_2_3 = slot(2, 3);
	public static final int SLOT_2_4 = slot(2, 4);
	public static final int SLOT_2_5 = slot(2, 5);
	public static final int SLOT_2_6 = slot(2, 6);
	public static final int SLOT_2_7 = slot(2, 7);
	public static final int SLOT_2_8 = slot(2, 8);

	public static final int SLOT_3_0 = slot(3, 0);
	public static final int SLOT_3_1 = slot(3, 1);
	public static final int SLOT_3_2 = slot(3, 2);
	public static final int SLOT_3_3 = slot(3, 3);
	public static final int SLOT_3_4 = slot(3, 4);
	public static final int SLOT_3_5 = slot(3, 5);
	public static final int SLOT_3_6 = slot(3, 6);
	public static final int SLOT_3_7 = slot(3, 7);
	public static final int SLOT_3_8 = slot(3, 8);

	public static final int SLOT_4_0 = slot(4, 0);
	public static final int SLOT_4_1 = slot(4, 1);
	public static final int SLOT_4_2 = slot(4, 2);
	public static final int SLOT_4_3 = slot(4, 3);
	public static final int SLOT_4_4 = slot(4, 4);
	public static final int SLOT_4_5 = slot(4, 5);
	public static final int SLOT_4_6 = slot(4, 6);
	public static final int SLOT_4_7 = slot(4, 7);
	public static final int SLOT_4_8 = slot(4, 8);

	public static final int SLOT_5_0 = slot(5, 0);
	public static final int SLOT_5_1 = slot(5, 1);
	public static final int SLOT_5_2 = slot(5, 2);
	public static final int SLOT_5_3 = slot(5, 3);
	public static final int SLOT_5_4 = slot(5, 4);
	public static final int SLOT_5_5 = slot(5, 5);
	public static final int SLOT_5_6 = slot(5, 6);
	public static final int SLOT_5_7 = slot(5, 7);
	public static final int SLOT_5_8 = slot(5, 8);

	/**
	 * Tabs run down column 0, rows 0 to 4 (slots 0, 9, 18, 27, 36); row 5 of that column is
	 * BANNER_PAGE_NEXT_SLOT instead.
	 */
	public static final int TAB_HOME_SLOT = SLOT_0_0;
	public static final int TAB_PULLS_SLOT = SLOT_1_0;
	public static final int TAB_REWARDS_SLOT = SLOT_2_0;
	public static final int TAB_HISTORY_SLOT = SLOT_3_0;
	public static final int TAB_PITY_SLOT = SLOT_4_0;

	/**
	 * Row 0, columns 2 to 8, holds summary tiles and the status slot, and column 1 is the reveal
	 * signal slot; none of them map to a static action.
	 */
	public static final int SUMMARY_BANNER_SLOT = SLOT_0_2;
	public static final int SUMMARY_BALANCE_SLOT = SLOT_0_3;
	public static final int SUMMARY_COST_ONE_SLOT = SLOT_0_4;
	public static final int SUMMARY_BALANCE_SECONDARY_SLOT = SLOT_0_5;
	public static final int SUMMARY_PENDING_SLOT = SLOT_0_6;
	public static final int SUMMARY_GUARANTEE_SLOT = SLOT_0_7;
	public static final int STATUS_SLOT = SLOT_0_8;
	public static final int REVEAL_SIGNAL_SLOT = SLOT_0_1;

	/**
	 * Row 1, columns 2 to 8, holds info tiles, also without static actions.
	 */
	public static final int INFO_PITY_RARE_SLOT = SLOT_1_2;
	public static final int INFO_PITY_SUPER_SLOT = SLOT_1_3;
	public static final int INFO_TAB_SLOT = SLOT_1_4;
	public static final int INFO_PAGE_SLOT = SLOT_1_5;
	public static final int INFO_SELECTION_SLOT = SLOT_1_6;
	public static final int INFO_LAST_RESULT_SLOT = SLOT_1_7;
	public static final int INFO_LAST_DETAIL_SLOT = SLOT_1_8;

	/**
	 * Numbered row by row: 00 to 06 are slots 20 to 26, 07 jumps to slot 29 by skipping the two
	 * left columns of row 3, and 20 ends at slot 44.
	 */
	public static final int CONTENT_SLOT_00 = SLOT_2_2;
	public static final int CONTENT_SLOT_01 = SLOT_2_3;
	public static final int CONTENT_SLOT_02 = SLOT_2_4;
	public static final int CONTENT_SLOT_03 = SLOT_2_5;
	public static final int CONTENT_SLOT_04 = SLOT_2_6;
	public static final int CONTENT_SLOT_05 = SLOT_2_7;
	public static final int CONTENT_SLOT_06 = SLOT_2_8;
	public static final int CONTENT_SLOT_07 = SLOT_3_2;
	public static final int CONTENT_SLOT_08 = SLOT_3_3;
	public static final int CONTENT_SLOT_09 = SLOT_3_4;
	public static final int CONTENT_SLOT_10 = SLOT_3_5;
	public static final int CONTENT_SLOT_11 = SLOT_3_6;
	public static final int CONTENT_SLOT_12 = SLOT_3_7;
	public static final int CONTENT_SLOT_13 = SLOT_3_8;
	public static final int CONTENT_SLOT_14 = SLOT_4_2;
	public static final int CONTENT_SLOT_15 = SLOT_4_3;
	public static final int CONTENT_SLOT_16 = SLOT_4_4;
	public static final int CONTENT_SLOT_17 = SLOT_4_5;
	public static final int CONTENT_SLOT_18 = SLOT_4_6;
	public static final int CONTENT_SLOT_19 = SLOT_4_7;
	public static final int CONTENT_SLOT_20 = SLOT_4_8;

	/**
	 * Immutable, in row order, so list position i holds CONTENT_SLOT_i.
	 */
	public static final List<Integer> CONTENT_SLOTS = List.of(
			CONTENT_SLOT_00,
			CONTENT_SLOT_01,
			CONTENT_SLOT_02,
			CONTENT_SLOT_03,
			CONTENT_SLOT_04,
			CONTENT_SLOT_05,
			CONTENT_SLOT_06,
			CONTENT_SLOT_07,
			CONTENT_SLOT_08,
			CONTENT_SLOT_09,
			CONTENT_SLOT_10,
			CONTENT_SLOT_11,
			CONTENT_SLOT_12,
			CONTENT_SLOT_13,
			CONTENT_SLOT_14,
			CONTENT_SLOT_15,
			CONTENT_SLOT_16,
			CONTENT_SLOT_17,
			CONTENT_SLOT_18,
			CONTENT_SLOT_19,
			CONTENT_SLOT_20);

	/**
	 * Row 5, columns 2 to 8 (slots 47 to 53), each bound to one action in STATIC_ACTION_BY_SLOT.
	 */
	public static final int ACTION_PREVIOUS_PAGE_SLOT = SLOT_5_2;
	public static final int ACTION_PULL_ONE_SLOT = SLOT_5_3;
	public static final int ACTION_PULL_TEN_SLOT = SLOT_5_4;
	public static final int ACTION_COLLECT_ALL_SLOT = SLOT_5_5;
	public static final int ACTION_COLLECT_SELECTED_SLOT = SLOT_5_6;
	public static final int ACTION_NEXT_PAGE_SLOT = SLOT_5_7;
	public static final int ACTION_REFRESH_SLOT = SLOT_5_8;

	// Banner selector slots and banner page controls.
	public static final int BANNER_SELECT_SLOT_1 = SLOT_1_1;
	public static final int BANNER_SELECT_SLOT_2 = SLOT_2_1;
	public static final int BANNER_SELECT_SLOT_3 = SLOT_3_1;
	/**
	 * The page buttons sit in different columns: previous at row 4 column 1 (slot 37), next at row
	 * 5 column 0 (slot 45).
	 */
	public static final int BANNER_PAGE_PREV_SLOT = SLOT_4_1;
	public static final int BANNER_PAGE_NEXT_SLOT = SLOT_5_0;
	/**
	 * Matches the three entries of BANNER_SELECT_SLOTS.
	 */
	public static final int BANNER_SELECTOR_PAGE_SIZE = 3;
	/**
	 * Column 1, rows 1 to 3 (slots 10, 19, 28). These are not in STATIC_ACTION_BY_SLOT, so
	 * staticActionAt returns null for them.
	 */
	public static final List<Integer> BANNER_SELECT_SLOTS = List.of(
			BANNER_SELECT_SLOT_1,
			BANNER_SELECT_SLOT_2,
			BANNER_SELECT_SLOT_3);

	/**
	 * Map.ofEntries rejects duplicate keys, so giving two buttons the same slot would make class
	 * initialization fail. Each AGachaMenuAction constant appears here exactly once.
	 */
	private static final Map<Integer, AGachaMenuAction> STATIC_ACTION_BY_SLOT = Map.ofEntries(
			Map.entry(TAB_HOME_SLOT, AGachaMenuAction.OPEN_HOME),
			Map.entry(TAB_PULLS_SLOT, AGachaMenuAction.OPEN_PULLS),
			Map.entry(TAB_REWARDS_SLOT, AGachaMenuAction.OPEN_REWARDS),
			Map.entry(TAB_HISTORY_SLOT, AGachaMenuAction.OPEN_HISTORY),
			Map.entry(TAB_PITY_SLOT, AGachaMenuAction.OPEN_PITY),
			Map.entry(ACTION_PREVIOUS_PAGE_SLOT, AGachaMenuAction.PREVIOUS_PAGE),
			Map.entry(ACTION_PULL_ONE_SLOT, AGachaMenuAction.EXECUTE_PULL_1),
			Map.entry(ACTION_PULL_TEN_SLOT, AGachaMenuAction.EXECUTE_PULL_10),
			Map.entry(ACTION_COLLECT_ALL_SLOT, AGachaMenuAction.COLLECT_ALL),
			Map.entry(ACTION_COLLECT_SELECTED_SLOT, AGachaMenuAction.COLLECT_SELECTED),
			Map.entry(ACTION_NEXT_PAGE_SLOT, AGachaMenuAction.NEXT_PAGE),
			Map.entry(ACTION_REFRESH_SLOT, AGachaMenuAction.REFRESH_VIEW),
			Map.entry(BANNER_PAGE_PREV_SLOT, AGachaMenuAction.PREVIOUS_BANNER_PAGE),
			Map.entry(BANNER_PAGE_NEXT_SLOT, AGachaMenuAction.NEXT_BANNER_PAGE));

	private AGachaMenuLayout() {
	}

	/**
	 * Returns null for any slot not in the map, including content, selector, summary and info
	 * slots and out-of-range indices.
	 */
	public static AGachaMenuAction staticActionAt(int slotIndex) {
		return STATIC_ACTION_BY_SLOT.get(slotIndex);
	}

	public static boolean isMenuSlot(int slotIndex) {
		return slotIndex >= 0 && slotIndex < SIZE;
	}

	/**
	 * Ceiling division with guards. A pageSize below 1 counts as 1, so the divisor is never zero;
	 * a negative entryCount counts as 0, and zero entries still give one page. With pageSize 21,
	 * 21 entries give (21 + 20) / 21 = 1 and 22 give (22 + 20) / 21 = 2.
	 */
	public static int totalPages(int entryCount, int pageSize) {
		int safePageSize = Math.max(1, pageSize);
		int safeEntryCount = Math.max(0, entryCount);
		if (safeEntryCount == 0) {
			return 1;
		}

		return (safeEntryCount + safePageSize - 1) / safePageSize;
	}

	/**
	 * No bounds check: slot(0, 9) yields 9, the same index as slot(1, 0).
	 */
	public static int slot(int row, int column) {
		return row * COLUMNS + column;
	}
}
