/*
 * Reads an EPN file named by the first argument, prints its properties and each stream's, and
 * writes it back to the file named by the second. Frequency and polarisation counts may be passed
 * as the third and fourth arguments. Every public no-argument getter is called by reflection,
 * including the inherited getClass. Stream and bin counts that disagree with the header are
 * reported on standard error.
 */
package epn;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TestEPN {
    private TestEPN() {
    }
    
    public static void main(String args[]) {
	if (args.length < 2) {
	    System.out.println("TestEPN: epnfile outputfile\n\nReads the EPN file, writes out all properties, then writes it back");
	    System.exit(1);
	}
	
	System.out.println("Reading "+args[0]);
	
	EPNFile epnfile = new EPNFile();
	
	try {
	    // Both counts are needed for the three-argument read; with exactly three arguments the
	    // third is ignored.
	    if (args.length > 3) {
		int nfreq = Integer.parseInt(args[2]);
		int npol = Integer.parseInt(args[3]);
		epnfile.readEPN(new java.io.FileReader(args[0]), nfreq, npol);
	    } else {
		epnfile.readEPN(new java.io.FileReader(args[0]));
	    }
	} catch (FileNotFoundException ex) {
	    ex.printStackTrace();
	    // Only a missing input file stops the program; other IOExceptions are printed, and the
	    // program carries on with whatever was read.
	    System.exit(1);
	} catch (IOException ex) {
	    ex.printStackTrace();
	}
	
	System.out.println("Calling all get methods on epnfile...");
	System.out.println("======");
	for (Method m: EPNFile.class.getMethods()) {
	    if (m.getName().startsWith("get")) {
		if (m.getParameterTypes().length == 0) {
		    try {
			// substring(3) strips the "get" prefix, so getNbins prints as "Nbins = ..."; a getter
			// returning null throws a NullPointerException here, which none of these catches
			// handle.
			System.out.println(m.getName().substring(3)+" = "+m.invoke(epnfile).toString());
		    } catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		    } catch (InvocationTargetException ex) {
			ex.printStackTrace();
		    } catch (IllegalAccessException ex) {
			ex.printStackTrace();
		    }
		}
	    }
	}
	System.out.println("======");
	System.out.println("There are "+
			   epnfile.getNfreq()*epnfile.getNpol()+
			   " streams in header");
	System.out.println("There are "+epnfile.getStreams().size()+ " streams in file");
	// The header implies one stream per frequency and polarisation pair, so 2 frequencies with 4
	// polarisations should give 8 streams.
	if ((epnfile.getNfreq()*epnfile.getNpol()) != 
	    epnfile.getStreams().size()) {
	    System.err.println("***\n*WRONG NUMBER OF STREAMS!\n***");
	}
	
	System.out.println("Getting All Stream Info:");
	for (EPNStream s: epnfile.getStreams()) {
	    System.out.println("======");
	    for (Method m: EPNStream.class.getMethods()) {
		if (m.getName().startsWith("get")) {
		    if (m.getParameterTypes().length == 0) {
			// don't print data!
			if (m.getName().equals("getData")) {
			    // Prints only the array's length, which should equal the header's bin count.
			    System.out.println("Data = Array of size: "+s.getData().length+" (should be: "+epnfile.getNbins()+")");
			    if (s.getData().length != epnfile.getNbins()) {
				System.err.println("***\n*WRONG NUMBER OF BINS!\n***");
			    }
			} else {
			    try {
				System.out.println(m.getName().substring(3)+" = "+m.invoke(s).toString());
			    } catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			    } catch (InvocationTargetException ex) {
				ex.printStackTrace();
			    } catch (IllegalAccessException ex) {
				ex.printStackTrace();
			    }
			}
		    }
		}
	    }
	}
	System.out.println("======");
	System.out.println("Writing "+args[1]);
	// Try-with-resources closes the writer even if writeEPN throws.
	try (java.io.Writer w = new java.io.FileWriter(args[1])) {
	    epnfile.writeEPN(w);
	} catch (IOException ex) {
	    ex.printStackTrace();
	}
    }
}
