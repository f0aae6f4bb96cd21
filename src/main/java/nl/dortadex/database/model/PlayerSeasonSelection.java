package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the playerseason table.
 */
public class PlayerSeasonSelection extends AbstractSelection {
}
