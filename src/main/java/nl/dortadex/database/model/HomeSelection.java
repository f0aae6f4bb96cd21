/*
 * Filters home rows by id: each call appends an AND-joined "id = ?" and its argument.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the home table.
 */
public class HomeSelection extends AbstractSelection {
    public HomeSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
