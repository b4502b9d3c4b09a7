package fma;

/**
 * The relation of a node to its parent.
 */
public enum RType {
    root, unknown, mandatory, optional, or, xor
}
