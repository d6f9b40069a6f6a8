/*
 * Rows of the communities list: the community's name, whether the user belongs to it, anyone may join it
 * or a code is needed, and its membership rule when it has one. Every row hands its clicks to the one
 * listener the screen gives.
 */
package com.is.android.views.communities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calberio.instantbase.model.communities.Community;
import com.is.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns CommunityModel rows into community_item views: each shows the community's name, a state
 * label and its membership rule, hidden when the rule is null. The list is kept as a private copy.
 * All rows share the one click listener given at construction.
 */
public class CommunitiesAdapter extends RecyclerView.Adapter<CommunitiesAdapter.Holder> {

    private final View.OnClickListener onClick;
    private List<CommunityModel> items = new ArrayList<>();

    public CommunitiesAdapter(View.OnClickListener onClick) {
        this.onClick = onClick;
    }

    public List<CommunityModel> getItems() {
        return items;
    }

    public void setItems(List<CommunityModel> items) {
        // Stores a copy, so later changes to the caller's list do not reach the rows.
        this.items = new ArrayList<>(items);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_item, parent, false);
        // Set once per created view, not per bind, so the listener only gets the clicked view and
        // must find its row itself.
        view.setOnClickListener(onClick);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CommunityModel item = items.get(position);
        Community community = item.getCommunity();
        holder.name.setText(community.getName());
        // Membership is checked first: a member of an open community sees community_member, and a
        // non-member of a closed one sees community_code_needed.
        holder.state.setText(item.userHasThisCommunity() ? R.string.community_member
                : community.isOpen() ? R.string.community_open : R.string.community_code_needed);
        holder.rule.setText(community.getMembershipRule());
        // Visibility is set on every bind because holders are reused, so a row with no rule must
        // not keep the previous row's shown rule.
        holder.rule.setVisibility(community.getMembershipRule() == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView state;
        final TextView rule;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.community_name);
            state = view.findViewById(R.id.community_state);
            rule = view.findViewById(R.id.community_rule);
        }
    }
}
