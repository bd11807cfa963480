package com.baidu.android.collection_common.util.csv;

/**
 * 将一个字符串数组转换为CSV的一行。
 */
public class CSVLineGenerator {
	public static final char DEFAULT_SEPARATOR = ',';
	public static final char DEFAULT_QUOTE_CHARACTER = '"';
	public static final char DEFAULT_ESCAPE_CHARACTER = '"'; //默认使用CSV规范的escape字符，即和quote字符一样，join。
	public static final char NO_QUOTE_CHARACTER = '\u0000';
	public static final char NO_ESCAPE_CHARACTER = '\u0000';
	
	private char separator;
	private char quotechar;
	private char escapechar;
	
	public CSVLineGenerator() {
		this(DEFAULT_SEPARATOR, DEFAULT_QUOTE_CHARACTER, DEFAULT_ESCAPE_CHARACTER);
	}
	
	public CSVLineGenerator(char separator, char quotechar, char escapechar) {
		this.separator = separator;
		this.quotechar = quotechar;
		this.escapechar = escapechar;
	}
	
	public String generateLine(String[] values) {
		if (values == null)
			return null;
		
		StringBuffer buffer = new StringBuffer();
		
		for (int i = 0; i < values.length; i ++) {
			if (i != 0)
				buffer.append(separator);
			
			if (values[i] == null)
				continue;
			
			if (quotechar != NO_QUOTE_CHARACTER)
				buffer.append(quotechar);
			for (int j = 0; j < values[i].length(); j++) {
				char c = values[i].charAt(j);
				if (escapechar != NO_ESCAPE_CHARACTER && c == quotechar) {
					// 如果escape字符和quote字符不同，则需要专门加escape字符。
					buffer.append(escapechar);
					buffer.append(c);
				} else if (escapechar != NO_ESCAPE_CHARACTER && c == escapechar) {
					//escape字符需要被escape，因为它原本的作用没有机会发挥了，一律当作是一个普通的字符处理。
					buffer.append(escapechar);
					buffer.append(c);
				} else {
					buffer.append(c);
				}
				
			}
			if (quotechar != NO_QUOTE_CHARACTER)
				buffer.append(quotechar);
		}
		
		return buffer.toString();
	}

}
