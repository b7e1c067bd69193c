/*
 * A concrete subclass gives Jackson the element type of the JSON array.
 */
package com.jalranex.boldapp.api.bean.exchange;

import java.util.ArrayList;

public class ExchangeList extends ArrayList<Exchange> {
}
