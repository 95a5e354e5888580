/*
 * An activity whose init does nothing: it sets no layout and wires no views.
 */
package com.rendatec.bacplatform;

public class PersonalCenter extends BaseActivity {

	@Override
	public void init() {
	}
}
