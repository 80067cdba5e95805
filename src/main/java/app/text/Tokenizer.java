/*
 * Splits a string into tokens at any delimiter character. It can return delimiters as
 * one-character tokens and keep quoted spans inside a token. hasMoreTokens saves the skipped-to
 * start in newPosition, and nextToken reuses it once, then clears it and moves currentPosition
 * past the token.
 */
package app.text;

import java.util.Enumeration;

public class Tokenizer implements Enumeration {
	public String str;
	public String delimiters;
	public int currentPosition, newPosition, maxPosition;
	public char maxDelimiter;
	public boolean returnDelims, handleQuotes;

	public boolean skipEnabled=true;
	
	/**
	 * Keeps the highest delimiter code, so a scanned character above it needs no indexOf search;
	 * null delimiters give zero.
	 */
	public final void computeMaxDelimiter() {
			if (delimiters == null) {
				maxDelimiter = 0;
				return;
			}
			int m = 0;
			for (int i = 0; i < delimiters.length(); i++) {
				int d = delimiters.charAt(i);
				if (m < d)
					m = d;
			}
			maxDelimiter = (char) m;
		}
	
	
	

	public Tokenizer(String str, String delim,
		boolean returnTokens) {
		currentPosition = 0;
		newPosition = -1;
		this.str = str;
		// maxPosition is fixed from the string length, so a null string fails here.
		maxPosition = str.length();
		delimiters = delim;
		returnDelims = returnTokens;
		computeMaxDelimiter();
		skipEnabled=true;
		handleQuotes=false;
	}

	public Tokenizer() {
		initDefaults();		
	}

	public void initDefaults(){
		str="";
		currentPosition = 0;
		newPosition = -1;
		maxPosition = 0;
		delimiters = Messages.decode("T||z|\t!!'!",0,5,113);
		returnDelims = false;
		skipEnabled=true;
		handleQuotes=false;
	}
	
	@Override
	public boolean hasMoreElements() {
		return hasMoreTokens();
	}

	public final int skipDelimiters(int startPos) {
		if (delimiters == null)
			delimiters = "";
		if (!skipEnabled) return startPos;
		int position = startPos;
		// Nothing is skipped when delimiters are returned as tokens.
		while (!returnDelims
			&& position < maxPosition) {
			char c = str.charAt(position);
			if ((c > maxDelimiter)
				|| (delimiters.indexOf(c) < 0)) {
				break;
			}
			position++;
		}
		return position;
	}

	public boolean hasMoreTokens() {
		// Guarda la posición para que nextToken() la reutilice
		newPosition = skipDelimiters(currentPosition);
		return (newPosition < maxPosition);
	}

	public void resetInput(String str, String delim) {
		currentPosition = 0;
		newPosition = -1;
		this.str = str;
		maxPosition = str.length();
		delimiters = delim;
		returnDelims = false;
		computeMaxDelimiter();
	}

	@Override
	public Object nextElement() {
		return nextToken();
	}

	public String nextToken() {
		// Usa la posición ya calculada en hasMoreTokens(), si la hay
		int start = newPosition >= 0 ? newPosition
			: skipDelimiters(currentPosition);
		/* Reset these anyway */
		newPosition = -1;
		currentPosition = start;
		// Exhausted input yields an empty string rather than an exception.
		if (start >= maxPosition)
			return "";
		int end = start;

		// Stops at the first delimiter; with handleQuotes a quote jumps to its matching quote, a
		// backslash skips the next character, and an unclosed quote runs to the end.
		loop: for (end = start; end < maxPosition; end++) {
			char c = str.charAt(end);
			if (this.handleQuotes && ((c == '"') || c == '\'')) {
				// Salta el tramo entre comillas
				char q = str.charAt(end);
				do {
					end++;
					if (end < maxPosition) {
						char next = str.charAt(end);
						if (next == '\\') {
							end++;
							continue;
						}
						if (next != q) {
							continue;
						}
					}
					if (end >= maxPosition) {
						break loop;
					}
					break;
				} while (true);
			}
			if (c <= maxDelimiter && delimiters.indexOf(c) >= 0) {
				break;
			}
		}
		// A delimiter at the start becomes a one-character token when returnDelims is set.
		if (returnDelims && (start == end)) {
			char c = str.charAt(end);
			if ((c <= maxDelimiter)
				&& (delimiters.indexOf(c) >= 0))
				end++;
		}
		currentPosition = end;
		// Without skipping, the next call starts after the delimiter, so "a,,b" with "," gives
		// "a", "", then "b".
		if (!skipEnabled) {
			currentPosition = end + 1;
			return str.substring(start, end);
		}
		return str.substring(start, end);
	}

}
