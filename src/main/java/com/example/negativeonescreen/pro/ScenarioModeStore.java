/*
 * Saves and restores a map from a key to a list of column-row cells as a text file under the data
 * directory, one line per key. load() builds a fresh map before reading the file, addLine parses
 * one line into that map, and serialize writes the map back in the same comma-separated form.
 */
package com.example.negativeonescreen.pro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScenarioModeStore extends LineFileStore
{

    public final String scenarioFilePath = DensityUtil.getDataDir() + "/scenario_mode/scenario_mode";

    public Map<String, ArrayList<CellPosition>> scenarioMap;

    @Override
    public String serialize()
    {
        final StringBuilder stringBuilder = new StringBuilder();
        // scenarioMap must already be set, for example by a successful load(); lines come out in
        // HashMap order. A key "a" with cells (0,5) and (1,200) writes a,0,5,1,200, and a null or
        // empty list writes only the key.
        for (final Map.Entry<String, ArrayList<CellPosition>> entry : this.scenarioMap.entrySet()) {
            stringBuilder.append(entry.getKey());
            final ArrayList<CellPosition> list = entry.getValue();
            if (list != null && list.size() != 0) {
                for (int size = list.size(), i = 0; i < size; ++i) {
                    final CellPosition cellPosition = list.get(i);
                    stringBuilder.append(",").append(cellPosition.column).append(",").append(cellPosition.row);
                }
            }
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    @Override
    public void addLine(final String line)
    {
        // Line format: key followed by comma-separated column,row pairs
        final String[] split = line.split(",");
        ArrayList<CellPosition> data;
        if (split.length > 0)
        {
            data = new ArrayList<CellPosition>();
            // Fields after the key are read in pairs as column then row, and a non-numeric field
            // throws NumberFormatException; a line holding only a key yields an empty list, not
            // null.
            for (int i = 1; i < split.length; i += 2) {
                final CellPosition cellPosition = new CellPosition(Integer.valueOf(split[i]), Integer.valueOf(split[i + 1]));
                data.add(cellPosition);
            }
        }
        else
        {
            data = null;
        }
        this.scenarioMap.put(split[0], data);
    }

    public Map<String, ArrayList<CellPosition>> load()
    {
        // A missing file returns null and leaves any earlier map in place.
        if (!this.fileExists(this.scenarioFilePath)) {
            return null;
        }
        this.scenarioMap = new HashMap<String, ArrayList<CellPosition>>();
        this.readLines(this.scenarioFilePath);
        return this.scenarioMap;
    }
}
