package epn;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * One stream of an EPN block: its two sub-header lines and its decoded bins.
 */
public class EPNStream {
    private String subheader[] = new String[2];
    private double data[];
    private double scale, offset;
    
    /** Reads the sub-header and nlin data lines, and decodes up to nbins values. */
    EPNStream(Reader r, int nbins, int nlin) throws IOException {
	subheader[0] = EPNFile.readLine(r);
	subheader[1] = EPNFile.readLine(r);
	// Scale fills columns 0-12 of the second sub-header line, and offset fills columns 12-24.
	scale = Double.parseDouble(subheader[1].substring(0, 12).trim());
	offset = Double.parseDouble(subheader[1].substring(12, 24).trim());
	StringBuilder hex = new StringBuilder();
	for (int i = 0; i < nlin; i++) {
	    hex.append(EPNFile.readLine(r));
	}
	// Padding past nbins in the last data line is dropped.
	data = new double[Math.min(nbins, hex.length() / 4)];
	for (int i = 0; i < data.length; i++) {
	    // Each bin is four hex digits: raw 103 with scale 2 and offset 5 gives 56.5.
	    data[i] = offset + Integer.parseInt(hex.substring(4 * i, 4 * i + 4), 16) / scale;
	}
    }
    
    /** Writes the sub-header and the data, encoded as hex in nlin lines. */
    void writeEPN(Writer w, int nlin) throws IOException {
	w.write(subheader[0]+subheader[1]);
	for (int i = 0; i < 20 * nlin; i++) {
	    // Inverts the decoding, and pads with zeros to fill nlin lines.
	    w.write(String.format("%04X", i < data.length ? Math.round((data[i] - offset) * scale) : 0));
	}
    }
    
    public double[] getData() {
	return data;
    }
}
