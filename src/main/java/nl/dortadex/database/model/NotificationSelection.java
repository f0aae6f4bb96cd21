/*
 * Filters notification rows by their unique text topic: each call appends "topic = ?" and its
 * argument.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the notification table.
 */
public class NotificationSelection extends AbstractSelection {
    public NotificationSelection topic(String value) {
        addEquals("topic", value);
        return this;
    }
}
