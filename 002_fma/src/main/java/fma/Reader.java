package fma;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Reads a products file: a header of feature names, each followed by the delimiter, then one
 * configuration a line, one character a feature in header order.
 */
public class Reader {

    public static void readProduct(String path, Set<Product> products, Set<Feature> attributes, String delimiter) {
	try {
	    BufferedReader br = new BufferedReader(new FileReader(path));
	    List<Feature> header = new ArrayList<Feature>();
	    for (String name : br.readLine().split(Pattern.quote(delimiter))) {
		if (!name.trim().equals("")) {
		    header.add(new Feature(name.trim()));
		}
	    }
	    attributes.addAll(header);

	    String s;
	    while ((s = br.readLine()) != null) {
		s = s.replace(delimiter, "").trim();
		if (s.equals("")) {
		    continue;
		}
		Product product = new Product();
		for (int i = 0; i < s.length(); i++) {
		    if (s.charAt(i) == '1') {
			product.add(header.get(i));
		    }
		}
		products.add(product);
	    }
	    br.close();
	}
	catch (IOException e) {
	    throw new UncheckedIOException(e);
	}
    }
}
