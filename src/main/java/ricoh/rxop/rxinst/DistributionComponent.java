package ricoh.rxop.rxinst;

import org.kxml2.kdom.Node;

/**
 * A distribution package component; the element names of its fields are hidden.
 */
public class DistributionComponent extends Component {

    DistributionComponent(Node componentNode) {
        super(componentNode);
        throw new UnsupportedOperationException();
    }
}
