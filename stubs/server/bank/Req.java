/* Part of the bank server stand-in (see BankServer): one request's properties and "Values" fields. */
package bank;

import java.util.Map;

public class Req {
    final Map<String, String> props;
    final String[] fields;

    Req(Map<String, String> props, String[] fields) {
        this.props = props;
        this.fields = fields;
    }

    /** Field i of "Values", trimmed; "" when the request has fewer fields. */
    String f(int i) {
        return i < fields.length ? fields[i].trim() : "";
    }

    String prop(String name) {
        return props.get(name);
    }
}
