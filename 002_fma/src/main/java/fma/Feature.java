/*
 * Two instances with the same name are equal and share a hash code, so they act as one feature in
 * sets and map keys.
 */
package fma;

/**
 * A feature, known by its name.
 */
public class Feature {

    private String name;

    public Feature(String name) {
	this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
	// A null or non-Feature argument is never equal.
	return obj instanceof Feature && name.equals(((Feature) obj).name);
    }

    @Override
    public int hashCode() {
	return name.hashCode();
    }

    @Override
    public String toString() {
	return name;
    }
}
