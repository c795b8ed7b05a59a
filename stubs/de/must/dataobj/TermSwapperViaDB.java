// Stand-in for the de.must framework's term swapper, which can't be had: replaces terms by the
// replacements that a data object read from the database.
package de.must.dataobj;

import java.util.Map;

public class TermSwapperViaDB {
    private final Map<String, String> replacements;

    public TermSwapperViaDB(Map<String, String> replacements) {
        this.replacements = replacements;
    }

    public String swap(String text) {
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            text = text.replace(entry.getKey(), entry.getValue());
        }
        return text;
    }
}
