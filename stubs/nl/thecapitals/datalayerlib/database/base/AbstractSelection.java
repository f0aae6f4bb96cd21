/*
 * Stand-in for the data-layer library nl.thecapitals.datalayerlib, which no registry serves. It
 * holds only the members that this project calls.
 */
package nl.thecapitals.datalayerlib.database.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A WHERE clause built from "column = ?" conditions joined with AND, and the values that bind to
 * its placeholders in order.
 */
public abstract class AbstractSelection {
    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<>();

    protected void addEquals(String column, Object value) {
        if (mSelection.length() > 0) {
            mSelection.append(" AND ");
        }
        mSelection.append(column).append(" = ?");
        mSelectionArgs.add(String.valueOf(value));
    }

    public String sel() {
        return mSelection.toString();
    }

    public String[] args() {
        return mSelectionArgs.toArray(new String[0]);
    }
}
