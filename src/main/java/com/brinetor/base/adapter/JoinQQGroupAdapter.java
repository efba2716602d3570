/*
 * Shows one row per group entry with its class name and group number. A row whose yxkwechat data
 * has a non-empty dialog title opens AddWeChatFriendActivity when joined. Any other row joins
 * through a QQ URI built from the entry's key.
 */
package com.brinetor.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.R;
import com.brinetor.base.model.QQGroupAll;
import com.brinetor.base.model.YxkWeChat;
import com.brinetor.base.view.AddWeChatFriendActivity;

import java.util.List;

public class JoinQQGroupAdapter extends RecyclerView.Adapter<JoinQQGroupAdapter.Holder> {

    /**
     * Held as passed in; rows reflect the caller's list.
     */
    private List<QQGroupAll.Item> items;
    private Context context;

    public JoinQQGroupAdapter(Context context, List<QQGroupAll.Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int i) {
        QQGroupAll.Item item = items.get(i);
        holder.className.setText(item.classname);
        holder.qqGroupNumber.setText(item.qqgroup);
        final YxkWeChat wechat = item.yxkwechat;
        // A null yxkwechat or an empty title falls back to the QQ group branch, so the label and
        // join action are both chosen from this one check.
        if (wechat != null && !TextUtils.isEmpty(wechat.dlg_title)) {
            holder.groupNumberDesc.setText("微信群：");
            holder.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AddWeChatFriendActivity.class);
                    // The activity receives the scene, title and description from the entry's
                    // yxkwechat object.
                    intent.putExtra("scene", wechat.scene);
                    intent.putExtra("title", wechat.dlg_title);
                    intent.putExtra("desc", wechat.dlg_desc);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.groupNumberDesc.setText("学员群：");
            holder.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses qqgroupkey2 as the key appended to the join URI.
                    joinQQGroup(item.qqgroupkey2);
                }
            });
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_join_qq_group, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items != null ? items.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView className;
        TextView qqGroupNumber;
        TextView groupNumberDesc;
        View joinButton;

        public Holder(@NonNull View itemView) {
            super(itemView);
            className = itemView.findViewById(R.id.class_name);
            qqGroupNumber = itemView.findViewById(R.id.qq_group_number);
            groupNumberDesc = itemView.findViewById(R.id.group_number_desc);
            joinButton = itemView.findViewById(R.id.join);
        }
    }

    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended to the URI's already-encoded query without further encoding.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // startActivity throws when no installed app handles the URI; that case shows a toast and
        // returns false.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Toast.makeText(context, "请先下载安装QQ哦~", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
