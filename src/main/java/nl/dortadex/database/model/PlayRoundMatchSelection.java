package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the play_round_match table.
 */
public class PlayRoundMatchSelection extends AbstractSelection {
}
