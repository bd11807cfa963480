/*
 * Turns a list of objects into CSV text. The constructor builds the header line once from the
 * composer's column names. serialize writes that header, then one line per object from the
 * composer's fields, each ending in CRLF. A null list yields only the header.
 */
package com.baidu.android.collection_common.model.serialize;

import com.baidu.android.collection_common.model.csv.ICSVObjectComposer;
import com.baidu.android.collection_common.util.csv.CSVLineGenerator;
import com.google.inject.Inject;

import java.util.List;

public class CSVArraySerializer<T> implements IStringSerializer<List<T>>
{
  private static final String LINE_SEPARATOR = "\r\n";

  private CSVLineGenerator _generator = new CSVLineGenerator();
  private ICSVObjectComposer<T> _composer = null;
  private String _header;

  @Inject
  public CSVArraySerializer(ICSVObjectComposer<T> composer)
  {
    _composer = composer;
    _header = _generator.generateLine(composer.getColumns());
  }

  @Override
  public String serialize(List<T> objects)
  {
    StringBuilder sb = new StringBuilder();

    if (_header != null)
    {
      sb.append(_header);
      sb.append(LINE_SEPARATOR);
    }
    if (objects != null)
    {
      for (T o : objects)
      {
        String line = _generator.generateLine(_composer.getFields(o));
        // An object whose generated line is null is skipped, so the output can hold fewer rows
        // than the list has elements.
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
