/*
 * Holds one diagnostic reading (indicator lamp state, trouble-code count and the code text) and
 * turns it into, and back from, a semicolon-separated text segment that becomes part of the
 * enclosing metadata string. Copying, resetting and text conversion all work on the same four
 * public fields.
 */
package com.torvivio.app.caroo.metadata;

import android.util.Log;

import java.io.Serializable;

public class DiagnosticMetadata implements Serializable, Cloneable {
	public boolean isValid;
	public boolean mil;
	public int troubleCodeCount = -1;
	public String troubleCodes = "none";
	
	/**
     * Clones this metadata.
     *
     * @see java.lang.Object#clone()
     */
    protected Object clone()
    {
        // Delegates to copy, so Object.clone is never called and no CloneNotSupportedException can
        // arise.
        return copy();
    }
	
	/**
     * Creates a copy of this metadata.
     *
     * @return a copy of this metadata.
     */
    protected DiagnosticMetadata copy()
    {
        final DiagnosticMetadata metadata = new DiagnosticMetadata();
        
        metadata.isValid = isValid;
        metadata.mil = mil;
        metadata.troubleCodeCount = troubleCodeCount;
        metadata.troubleCodes = troubleCodes;
        
        return metadata;
    }
    
    @Override
    public String toString()
    {
    	final String str =
                '\n' +
                new StringBuilder(0x100).
                append("        ").append("isValid").append('=').append(isValid).append('\n').
                append("        ").append("mil").append('=').append(mil).append('\n').
                append("        ").append("troubleCodeCount").append('=').append(troubleCodeCount).append('\n').
                append("        ").append("troubleCodes").append('=').append(troubleCodes).append('\n').
                toString();

        return str;
    }
    
    /**
     * Only isValid is cleared; mil, the count and the codes keep their last values.
     */
    final void reset() {
    	isValid = false;
    }
    
    /**
     * Writes four items, each ending in ';'. A code string that contains ';' would therefore shift
     * every later item when read back.
     */
    final String flatten() {
		return new StringBuilder()
				.append(isValid).append(';')
				.append(mil).append(';')
				.append(troubleCodeCount).append(';')
				.append(troubleCodes).append(';')
				.toString();
	}

	/**
	 * Reads four items starting at i and returns the index after them, so i=3 returns 7. When a
	 * parse fails, the failure is logged and the returned index stops just past the failing item.
	 * Boolean.valueOf does not fail: it yields false for any text other than "true".
	 */
	final int unflatten(String[] args, int i) {
		try {
			this.isValid = Boolean.valueOf(args[i++]);
			this.mil = Boolean.valueOf(args[i++]);
			this.troubleCodeCount = Integer.valueOf(args[i++]);
			this.troubleCodes = String.valueOf(args[i++]);
		} catch (Exception e) {
			Log.e(Metadata.TAG, "[EngineMetadata] failed to unflatten", e);
		}
		return i;
	}
}
