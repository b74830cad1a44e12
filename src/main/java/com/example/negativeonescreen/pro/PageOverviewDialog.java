/*
 * Lists one entry per panel page. Picking an entry opens a second list of three actions on that
 * page: scroll to it and start editing a new card from its builder, open a ToolPanel whose picks
 * go to that page, or refresh it. The first list's index and service.pages share the same order,
 * which is how a label maps back to its page.
 */
package com.example.negativeonescreen.pro;

import android.view.Gravity;
import android.view.View;

import com.example.xf.negativeonescreen.pro.service.MainService;

/**
 * Overview of the panel's pages, shown on pinch-in: per page, enter edit mode, add a card or open the page settings.
 */
public class PageOverviewDialog extends OptionListView implements OptionListView.OnOptionClickListener {
    public final MainService service;

    public PageOverviewDialog(MainService service) {
        super(service, 1);
        this.service = service;
        // With no pages loaded the list is empty and onClick can't be reached.
        int count = service.pages == null ? 0 : service.pages.size();
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            // Labels are 1-based, so page index 0 is shown as page 1.
            labels[i] = service.getString(R.string.page_overview_page, i + 1);
        }
        setOptions(null, labels, this);
    }

    public void show(View anchorView, int gravity) {
        showWithGravity(anchorView, gravity);
    }

    @Override
    public void onClick(final int index) {
        // final so the anonymous listener below can use it after onClick returns.
        final BaseCardPager<?> page = service.pages.get(index);
        OptionListView actions = new OptionListView(service, 1);
        actions.setOptionsFromResource(R.array.page_overview_options, new OptionListView.OnOptionClickListener() {
            @Override
            public void onClick(int which) {
                switch (which) {
                    case 0:
                        // scrollToPage is given a position one greater than the page's index in
                        // pages.
                        service.triggerView.scrollToPage(index + 1);
                        page.container.setEditingCard(page.createBuilder());
                        break;
                    case 1:
                        ToolPanel toolPanel = new ToolPanel(page.container);
                        // The page receives what the tool panel picks, so new cards land on this
                        // page.
                        toolPanel.listener = page;
                        toolPanel.showWithGravity(service.triggerView, Gravity.CENTER);
                        break;
                    case 2:
                        page.refresh();
                        break;
                }
            }
        });
        actions.showWithGravity(service.triggerView, Gravity.CENTER);
    }
}
