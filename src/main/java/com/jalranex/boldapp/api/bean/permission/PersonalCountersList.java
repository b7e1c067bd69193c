/*
 * A concrete subclass gives Jackson the element type of the JSON array.
 */
package com.jalranex.boldapp.api.bean.permission;

import java.util.ArrayList;

public class PersonalCountersList extends ArrayList<PersonalCounter> {
}
