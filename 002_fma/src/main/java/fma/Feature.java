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
    public boolean equals(Object arg0) {
	return arg0 instanceof Feature && name.equals(((Feature) arg0).name);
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
