/*
 * A ConstraintWidget that holds child widgets and keeps each child's parent link in step with the
 * list. When it adds itself to the solver, it also adds every child. Subclasses supply
 * layoutChildren.
 */
package app.widgets;

import androidx.constraintlayout.solver.LinearSystem;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

public abstract class ContainerWidget extends ConstraintWidget {
    /**
     * Public and mutable, so changing it directly skips the parent updates that addChild and
     * removeChild make.
     */
    public ArrayList<ConstraintWidget> children = new ArrayList<>();

    public ArrayList<ConstraintWidget> getChildren() {
        return this.children;
    }

    public abstract void layoutChildren();

    /**
     * Sets the child's parent to null even when the child was not in the list.
     */
    public void removeChild(ConstraintWidget child) {
        this.children.remove(child);
        child.setParent(null);
    }

    /**
     * Unlike removeChild, this leaves each removed child's parent still pointing to this
     * container.
     */
    public void removeAllChildren() {
        this.children.clear();
    }

    @Override // androidx.constraintlayout.solver.widgets.ConstraintWidget
    public void reset() {
        this.children.clear();
        super.reset();
    }

    /**
     * The child is appended first and then detached from its old parent. Casting that parent
     * assumes it is a ContainerWidget. Trace: re-adding a child this container already holds
     * appends a second copy, removeChild drops the first occurrence and nulls the parent, and
     * setParent restores it, so the child ends up moved to the end.
     */
    public void addChild(ConstraintWidget child) {
        this.children.add(child);
        if (child.getParent() != null) {
            ((ContainerWidget) child.getParent()).removeChild(child);
        }
        child.setParent(this);
    }

    @Override // androidx.constraintlayout.solver.widgets.ConstraintWidget
    public void addToSolver(LinearSystem system, boolean optimize) {
        // The container is added before its children, and the children follow in list order.
        super.addToSolver(system, optimize);
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            this.children.get(i).addToSolver(system, optimize);
        }
    }
}
