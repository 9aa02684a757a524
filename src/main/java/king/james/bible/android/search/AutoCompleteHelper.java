/*
 * Drives autocomplete for an AutoCompleteTextView: each edit leaving two or more characters that
 * differ from the last picked suggestion cancels the running SuggestionSearchTask and starts a new
 * one. Results replace the suggestion list, and a fresh SuggestionAdapter is set on the view.
 * Picking an item stores it, writes its text into the field, moves the cursor to the end and
 * notifies the SuggestionListener. Storing the pick matters because setText fires afterTextChanged
 * again, and the equality check stops that echo from starting a search.
 */
package king.james.bible.android.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

import king.james.bible.android.adapter.spinner.SuggestionAdapter;
import king.james.bible.android.model.Suggestion;
import king.james.bible.android.settings.ToastUtils;
import king.james.bible.android.task.SuggestionSearchTask;

public class AutoCompleteHelper {
    private AutoCompleteTextView textView;
    private List<Suggestion> suggestions = new ArrayList<>();
    private SuggestionAdapter adapter;
    /**
     * Last picked suggestion; afterTextChanged compares the field's text to its text.
     */
    private Suggestion selectedSuggestion = new Suggestion(0, "");
    private SuggestionSearchTask searchTask;
    private SuggestionListener listener;

    public AutoCompleteHelper(AutoCompleteTextView textView,
                              SuggestionListener listener){
        this.textView = textView;
        this.listener = listener;
        // bindListeners is called only here, so each helper adds one TextWatcher and one item
        // click listener to the view.
        bindListeners();
    }

    private void bindListeners() {
        suggestions = new ArrayList<>();
        setupAdapter();
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s){
                String text = textView.getText().toString();
                // Text shorter than two characters starts no search and leaves the current
                // suggestions in place: "a" does nothing, "ab" starts a search.
                if(text.length() < 2){
                    return;
                }

                // Skips the search when the text equals the last pick, which is what setText in
                // the item click handler produces.
                if(text.equals(selectedSuggestion.getText())){
                    return;
                }

                // The no-argument Suggestion has null text, and text.equals(null) is false, so
                // every later edit passes this check until another item is picked.
                selectedSuggestion = new Suggestion();
                // The previous task is asked to cancel before a new one replaces the reference.
                cancelSearch();
                searchTask = new SuggestionSearchTask(textView.getContext(),
                        new SuggestionSearchTask.SearchCallback() {
                            @Override
                            public void onResult(Object result) {
                                // The result is cast to a raw List and copied in; cancelSearch
                                // then calls cancel on whatever task searchTask refers to at that
                                // moment, which is the newest one started.
                                syncSearchResult((List) result);
                                cancelSearch();
                            }

                            @Override
                            public void onError(Exception ex) {
                                // The error message is shown as a toast, and the suggestion list
                                // stays unchanged.
                                ToastUtils.showToast(textView.getContext(), ex.getMessage());
                            }
                        });
                // The text goes to the task as a one-element String array.
                searchTask.startSearch(new String[]{text});
            }
        });

        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The item is taken from the adapter at the clicked position; setSelection
                    // with the text length puts the cursor after the inserted text, and any
                    // exception on the way is logged.
                    selectedSuggestion = (Suggestion) adapter.getItem(position);
                    textView.setText(selectedSuggestion.getText());
                    textView.setSelection(textView.length());
                    if(listener != null){
                        listener.onSuggestionSelected();
                    }
                }catch (Exception ex){
                    Log.e(ex.getMessage(), ex.getMessage(), ex);
                }
            }
        });
    }

    /**
     * Copies into the existing list, recreating it only when null, then builds and sets a new
     * adapter and notifies it. A null result makes addAll throw after clear, so the exception is
     * logged and the list stays empty.
     */
    private void syncSearchResult(List<Suggestion> suggestions) {
        if(this.suggestions == null) {
            this.suggestions = new ArrayList<>();
        }
        try {
            this.suggestions.clear();
            this.suggestions.addAll(suggestions);
            setupAdapter();
            adapter.notifyDataSetChanged();
        }catch (Exception ex){
            Log.e(ex.getMessage(), ex.getMessage(), ex);
        }
    }

    private void cancelSearch() {
        if(searchTask != null){
            searchTask.cancel(true);
        }
    }

    /**
     * Wraps the suggestions list itself in a new SuggestionAdapter and sets it on the view; it
     * runs at bind time and after each result.
     */
    private void setupAdapter() {
        adapter = new SuggestionAdapter(textView.getContext(), suggestions);
        textView.setAdapter(adapter);
    }
}
