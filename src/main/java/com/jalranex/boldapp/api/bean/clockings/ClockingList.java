/*
 * A concrete subclass gives Jackson the element type of the JSON array.
 */
package com.jalranex.boldapp.api.bean.clockings;

import java.util.ArrayList;

public class ClockingList extends ArrayList<Clocking> {
}
