/*
 * Dashboard activity base that also receives list item clicks.
 */
package com.mivorio.dev337735.app649845;

import android.widget.AdapterView;

public abstract class ActionBarListDashboardActivity extends DashboardActivity implements AdapterView.OnItemClickListener {
}
