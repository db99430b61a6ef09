/*
 * Builds EPN blocks as text and checks a round trip through files and TestEPN, the override of
 * nfreq and npol, and a block cut short.
 */
package epn;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import org.junit.Test;

/**
 * Reads and writes small EPN blocks through EPNFile and TestEPN.
 */
public class EPNFileTest {
    /** A block of 30 bins a stream, scale 2 and offset 5; bin i of stream s holds 100*s+i. */
    static String block(int npol, int nfreq) {
	// The line counter lands in columns 8-12, and npol, nfreq and 30 bins in columns 17-27 of the
	// fifth line; each stream has scale 2 and offset 5, then 30 bins and 10 zeros over two lines.
	StringBuilder b = new StringBuilder(String.format("EPN 6.10%4d%308s01012026   1    1%2d%4d  30%53s",
							 6 + 4 * npol * nfreq, "", npol, nfreq, ""));
	b.append(String.format("%80s", "").replace(' ', '-'));
	for (int s = 0; s < npol * nfreq; s++) {
	    b.append(String.format("%-80s%-80s", "sub", "0.200000E+010.500000E+01"));
	    for (int i = 0; i < 40; i++) {
		b.append(String.format("%04X", i < 30 ? 100 * s + i : 0));
	    }
	}
	return b.toString();
    }
    
    @Test
    public void testEPNWritesBackTheBlockItReads() throws IOException {
	File in = File.createTempFile("epnin", ".epn"), out = File.createTempFile("epnout", ".epn");
	// A CR LF follows every 80 characters, which readLine skips.
	Files.write(in.toPath(), block(2, 2).replaceAll("(.{80})", "$1\r\n").getBytes("US-ASCII"));
	TestEPN.main(new String[] {in.toString(), out.toString()});
	assertEquals(block(2, 2), new String(Files.readAllBytes(out.toPath()), "US-ASCII"));
    }
    
    @Test
    public void givenNfreqAndNpolReplaceTheHeaders() throws IOException {
	EPNFile f = new EPNFile();
	f.readEPN(new StringReader(block(1, 2)), 1, 2);
	assertEquals(2, f.getStreams().size());
	// Stream 1 bin 3 holds 103, decoded as 5 + 103/2 = 56.5.
	assertEquals(5 + 103 / 2.0, f.getStreams().get(1).getData()[3], 0);
	StringWriter w = new StringWriter();
	f.writeEPN(w);
	assertEquals(block(2, 1), w.toString());
    }
    
    @Test
    public void blockCutShortThrowsAndKeepsTheStreamsRead() {
	EPNFile f = new EPNFile();
	try {
	    // Nineteen lines are the 6 header lines, three whole 4-line streams and one sub-header
	    // line of the fourth.
	    f.readEPN(new StringReader(block(2, 2).substring(0, 19 * 80)));
	    fail();
	} catch (IOException ex) {
	    assertEquals(3, f.getStreams().size());
	}
    }
}
