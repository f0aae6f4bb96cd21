package nl.dortadex.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the menu_item table.
 */
public class MenuItemSelection extends AbstractSelection {
}
