/*
 * Reads and writes one EPN block of fixed 80-column lines. readEPN takes npol, nfreq and nbins
 * from the fifth header line, then builds one EPNStream per frequency and polarisation from the
 * same Reader, so the streams must follow the header in order. writeEPN rewrites the line counter
 * and the npol and nfreq fields, then lets each stream write itself.
 */
package epn;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * One EPN (version 6.1) block: its six-line main header and its nfreq*npol streams.
 */
public class EPNFile {
    private String header[] = new String[6];
    private int nfreq, npol, nbins;
    private List<EPNStream> streams = new ArrayList<EPNStream>();
    
    public void readEPN(Reader r) throws IOException {
	readHeader(r);
	readStreams(r);
    }
    
    /** Reads a block, with the given nfreq and npol in place of the header's. */
    public void readEPN(Reader r, int nfreq, int npol) throws IOException {
	readHeader(r);
	this.nfreq = nfreq;
	this.npol = npol;
	readStreams(r);
    }
    
    private void readHeader(Reader r) throws IOException {
	streams.clear();
	for (int i = 0; i < 6; i++) {
	    header[i] = readLine(r);
	}
	npol = Integer.parseInt(header[4].substring(17, 19).trim());
	nfreq = Integer.parseInt(header[4].substring(19, 23).trim());
	nbins = Integer.parseInt(header[4].substring(23, 27).trim());
    }
    
    private void readStreams(Reader r) throws IOException {
	int counter = Integer.parseInt(header[0].substring(8, 12).trim());
	// The counter counts every line of the block, so removing the six header lines, sharing the
	// rest among the streams and dropping two sub-header lines each gives the data lines per
	// stream: counter 22 with four streams gives (22-6)/4-2 = 2.
	int nlin = (counter - 6) / (nfreq * npol) - 2;
	// Streams are added one at a time, so after a failed read the list keeps those already read.
	for (int i = 0; i < nfreq * npol; i++) {
	    streams.add(new EPNStream(r, nbins, nlin));
	}
    }
    
    /** Reads one 80-character line, skipping line breaks. */
    static String readLine(Reader r) throws IOException {
	StringBuilder b = new StringBuilder(80);
	while (b.length() < 80) {
	    int c = r.read();
	    if (c < 0) {
		throw new IOException("EPN block ends early");
	    }
	    // Line breaks are dropped wherever they fall, so text with or without CR/LF reads the
	    // same.
	    if (c != '\n' && c != '\r') {
		b.append((char) c);
	    }
	}
	return b.toString();
    }
    
    public void writeEPN(Writer w) throws IOException {
	if (header[0] == null) {
	    return;
	}
	// Twenty 4-digit hex values fill one line, so this rounds up: 30 bins give 2 lines.
	int nlin = (nbins + 19) / 20;
	// The counter is rebuilt from this nlin so it matches what the streams write.
	w.write(header[0].substring(0, 8)+String.format("%4d", 6 + nfreq * npol * (nlin + 2))+header[0].substring(12));
	w.write(header[1]+header[2]+header[3]);
	w.write(header[4].substring(0, 17)+String.format("%2d%4d", npol, nfreq)+header[4].substring(23));
	w.write(header[5]);
	for (EPNStream s: streams) {
	    s.writeEPN(w, nlin);
	}
    }
    
    public int getNfreq() {
	return nfreq;
    }
    
    public int getNpol() {
	return npol;
    }
    
    public int getNbins() {
	return nbins;
    }
    
    public List<EPNStream> getStreams() {
	return streams;
    }
}
