package com.cs.bakeryco.Fragments

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cs.bakeryco.Adapters.DiscoverCatListAdapter
import com.cs.bakeryco.Adapters.MenuCatListAdapter
import com.cs.bakeryco.Widgets.BannerDetailsInterface
import pl.droidsonroids.gif.GifImageView

// Home screen: holds the view references, adapters, and the state flags, amounts and
// banner slider values used by the home screen.
class HomeFragment : Fragment(), BannerDetailsInterface{
    lateinit var rootView: View
    lateinit var loading_gif: GifImageView
    lateinit var banner_placeholder:ImageView
    lateinit var menu_list:RecyclerView
    lateinit var menu_view_all: TextView
    /**
     * Lateinit, like the other views and adapters here; each must be assigned before first use or
     * access throws.
     */
    lateinit var menuAdapter: MenuCatListAdapter

    /**
     * Starts at zero until a balance is assigned, so anything reading it earlier shows 0.00.
     */
    var wallet: Double = 0.00

    var totalAmount: Double = 0.0
    var cashBack: Double = 0.0

    lateinit var greeting_user_name: TextView

    lateinit var txt_u_r_recognize: TextView

    lateinit var txt_join_now: TextView

    lateinit var txt_current_bal: TextView
    lateinit var txt_current_balance: TextView
    lateinit var txt_avaiable: TextView
    lateinit var available_points: TextView
    lateinit var txt_discover: TextView
    lateinit var much_of_reward: TextView

    lateinit var txt_menu: TextView

    lateinit var reward_img: ImageView

    lateinit var login_layout: LinearLayout
    lateinit var logout_layout: ConstraintLayout

    lateinit var ordertype_view: View

    var reward_animate: Boolean = true

    lateinit var discover_menu_list: RecyclerView
    lateinit var discover_view_all: TextView
    lateinit var discoverAdapter: DiscoverCatListAdapter

    var dash_details_bool: Boolean = false
    var banner_detail_bool: Boolean = false
    var event_list_bool: Boolean = false
    var login_bool: Boolean = false
    /**
     * Lateinit: reading it before assignment throws UninitializedPropertyAccessException. The
     * fragment itself implements BannerDetailsInterface, so it can be assigned as its own
     * listener.
     */
    lateinit var bannerDetailsInterface: BannerDetailsInterface

    var bannerStart: Boolean = true
    var mboolean: Boolean = true

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the fragment, normally the main thread; callbacks posted here run on that thread.
     */
    var sliderHandler: Handler = Handler()

    var popupclick: Boolean = false
    var popup_id: Int = 0

    var banner_pos_event: Int = 0
}
