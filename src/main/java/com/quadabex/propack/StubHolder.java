/*
 * The constructor takes three values but neither stores nor uses any of them.
 */
package com.quadabex.propack;

public class StubHolder {
    public StubHolder(String log, int level, int connId) {

    }
}
