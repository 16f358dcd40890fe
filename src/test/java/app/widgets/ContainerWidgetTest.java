/*
 * Checks the child bookkeeping of ContainerWidget: adding a widget that already has a parent moves
 * it, removing clears its parent, and reset empties the list.
 */
package app.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import java.util.List;
import org.junit.Test;

public class ContainerWidgetTest {

    /**
     * Minimal concrete subclass; layoutChildren does nothing because only the child list is under
     * test.
     */
    static final class Box extends ContainerWidget {
        @Override
        public void layoutChildren() {
        }
    }

    @Test
    public void addMovesAChildRemoveClearsItsParentResetDropsChildren() {
        Box first = new Box();
        Box second = new Box();
        ConstraintWidget child = new ConstraintWidget();
        ConstraintWidget other = new ConstraintWidget();
        first.addChild(child);
        second.addChild(other);
        // child is taken from first, so it lands after other in second and first is left empty.
        second.addChild(child);
        assertTrue(first.getChildren().isEmpty());
        assertEquals(List.of(other, child), second.getChildren());
        assertSame(second, child.getParent());
        second.removeChild(other);
        assertNull(other.getParent());
        second.reset();
        assertTrue(second.getChildren().isEmpty());
    }
}
