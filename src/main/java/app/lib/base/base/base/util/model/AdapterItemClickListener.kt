// The app's AdapterItemClickListener: the same listener as BRVAH's OnItemClickListener.
package app.lib.base.base.base.util.model

typealias AdapterItemClickListener = com.chad.library.adapter.base.listener.OnItemClickListener
