/*
 * Writes a list as CSV text. A header row is built once from the composer's columns, then each
 * item becomes one row from the composer's fields.
 */
package com.baidu.android.common.model.serialize;

import com.baidu.android.common.model.csv.ICSVObjectComposer;
import com.baidu.android.common.util.csv.CSVLineGenerator;
import com.google.inject.Inject;

import java.util.List;

/**
 * Convert a list of items to a string in CSV format.
 * 
 * @param <T>
 *            Type of the items to be serialized.
 */
public class CSVArraySerializer<T>
    implements IStringSerializer<List<T>>
{
    /**
     * Every emitted row ends with CRLF, including the last, so the output always ends with a
     * separator when any row is written.
     */
    private static final String LINE_SEPARATOR = "\r\n";

    private CSVLineGenerator _generator;

    private ICSVObjectComposer<T> _composer;

    private String _header;

    @Inject
    public CSVArraySerializer(ICSVObjectComposer<T> composer)
    {
        _generator = new CSVLineGenerator();
        _composer = composer;

        // The header is computed only once, here; if the generator returns null, serialize writes
        // no header row.
        _header = _generator.generateLine(composer.getColumns());
    }

    @Override
    public String serialize(List<T> items)
    {
        StringBuilder sb = new StringBuilder();

        if (_header != null)
        {
            sb.append(_header);
            sb.append(LINE_SEPARATOR);
        }

        if (items != null)
        {
            for (T item : items)
            {
                String line = _generator.generateLine(_composer.getFields(item));

                // Rows that come back null are skipped, so a null list with no header yields an
                // empty string, never null.
                if (line != null)
                {
                    sb.append(line);
                    sb.append(LINE_SEPARATOR);
                }
            }
        }

        return sb.toString();
    }
}
