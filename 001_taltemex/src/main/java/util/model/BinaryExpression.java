/*
 * Base for two-operand feature expressions such as And, holding operands that are set only through
 * the constructor.
 */
package util.model;

public abstract class BinaryExpression extends FeatureExpression {

    private FeatureExpression exp1;
    private FeatureExpression exp2;

    public BinaryExpression(FeatureExpression exp1,FeatureExpression exp2) {
        this.exp1 = exp1;
        this.exp2 = exp2;
    }

    public FeatureExpression getExp1() {
        return exp1;
    }

    public FeatureExpression getExp2() {
        return exp2;
    }

}
