package ricoh.rxop.rxinst;

import org.kxml2.kdom.Node;

/**
 * A Type-C application component; the element names of its fields are hidden.
 */
public class TypeCComponent extends Component {

    TypeCComponent(Node componentNode) {
        super(componentNode);
        throw new UnsupportedOperationException();
    }
}
