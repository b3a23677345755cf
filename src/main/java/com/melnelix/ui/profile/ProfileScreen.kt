/*
 * Renders the profile screen in Jetpack Compose: a header with the avatar, name, email, position
 * and an edit/save button, then a tab row, then a horizontal pager that shows basic-info and
 * settings pages. The public ProfileScreen collects the view model's uiState, creates the pager
 * state and coroutine scope, and turns settings selections into the caller's callbacks. It then
 * hands everything to a private overload that draws the Scaffold, the offline and sync banners,
 * and the header. The header appears only once both the user and its editable copy exist.
 * getSettingsItems and getBasicInfoItems build ordered maps from section title to rows for
 * SettingsView and BasicInfoView. Field edits flow back as copied BasicInfoItems to
 * viewModel.updateUserInfo.
 */
package com.melnelix.ui.profile

import android.net.Uri
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.material.SnackbarDefaults
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Color.Companion.LightGray
import androidx.compose.ui.graphics.Color.Companion.Transparent
import androidx.compose.ui.graphics.Color.Companion.White
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.google.accompanist.insets.ui.Scaffold
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.google.accompanist.pager.rememberPagerState
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.AdrTopAppBar
import com.melnelix.ui.common.util.ConnectionState
import com.melnelix.ui.common.util.ModusSyncUiState
import com.melnelix.ui.common.util.connectivityState
import com.melnelix.ui.common.util.localizeResource
import com.melnelix.ui.common.util.OfflineWarningMessage
import com.melnelix.ui.common.util.snackbar.LocalSnackbarHostState
import com.melnelix.ui.common.util.toPercentage
import com.melnelix.ui.profile.extensions.getFileFromUri
import com.melnelix.data.models.update.UpdateUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Stateful entry point that connects the view model and navigation callbacks to the private
 * overload. Settings rows are routed by their key. Edit, save and info changes go straight to view
 * model method references.
 */
@OptIn(ExperimentalPagerApi::class)
@Suppress("FunctionName")
@Composable
fun ProfileScreen(
  viewModel: ProfileViewModel,
  onPickProfileImage: () -> Unit,
  onOpenCamera: () -> Unit,
  onOpenNavigationDrawer: () -> Unit,
  onRequestCameraPermission: () -> Unit,
  onChooseContent: () -> Unit,
  onChooseLanguage: () -> Unit,
  initialTab: Int = 0,
  appUpdateUiState: ModusSyncUiState,
  onCheckForUpdates: (isOnResume: Boolean) -> Unit,
  onChooseDownloadOption: () -> Unit,
  onOpenAbout: () -> Unit,
  modifier: Modifier = Modifier
) {

  // rememberPagerState keeps its state across recompositions, so initialTab only picks the page on
  // first composition; later changes to it do not move the pager.
  val pagerState = rememberPagerState(initialTab)
  // Scope bound to this composition; it is needed because animateScrollToPage is a suspend call
  // and click handlers are not.
  val scope = rememberCoroutineScope()
  // collectAsState recomposes the screen on every new uiState emission.
  val uiState by viewModel.uiState.collectAsState()
  val snackbarHostState = LocalSnackbarHostState.current

  // onFieldsValidated reads the uiState captured in this composition and returns true whenever an
  // updateUser exists. It does not check individual field values.
  ProfileScreen(
    uiState,
    viewModel,
    onPickProfileImage,
    onOpenCamera,
    onOpenNavigationDrawer,
    onRequestCameraPermission,
    modifier = modifier,
    onEditUpdated = viewModel::updateIsEditing,
    onFieldsValidated = { uiState.updateUser != null },
    onSaveProfileEdits = viewModel::saveUpdatedUser,
    onSettingsItemSelected = { item: SettingsItem ->
      when (item.key) {
        // Scrolls the pager back to index 0. The header only shows its Edit button on that page.
        // Keys without a branch below fall into the empty else and do nothing.
        SettingsItemType.BASIC_INFO -> {
          // Launched in the remembered scope so the scroll animation outlives the click callback.
          scope.launch {
            pagerState.animateScrollToPage(0)
          }
        }
        SettingsItemType.CONTENT_GROUP -> {
          onChooseContent()
        }
        SettingsItemType.LANGUAGE_SELECT -> {
          onChooseLanguage()
        }
        // The only call site here that passes false; the parameter name suggests callers on resume
        // pass true.
        SettingsItemType.UPDATES -> {
          // Passed as isOnResume = false.
          onCheckForUpdates(false)
        }
        SettingsItemType.ABOUT -> {
          onOpenAbout()
        }
        SettingsItemType.DOWNLOADS -> {
          onChooseDownloadOption()
        }
        else -> {
        }
      }
    },
    onInfoItemChanged = viewModel::updateUserInfo,
    pagerState = pagerState,
    appUpdateUiState = appUpdateUiState,
    scope= scope
  )
}

/**
 * Stateless layout that draws from an already collected ProfileUiState. It still calls the model
 * directly for download options and image upload.
 */
@OptIn(ExperimentalPagerApi::class, ExperimentalComposeUiApi::class)
@Composable
private fun ProfileScreen(
  state: ProfileUiState,
  model: ProfileViewModel,
  onPickProfileImage: () -> Unit,
  onOpenCamera: () -> Unit,
  onOpenNavigationDrawer: () -> Unit,
  onRequestCameraPermission: () -> Unit,
  modifier: Modifier = Modifier,
  onEditUpdated: (editing: Boolean) -> Unit,
  onFieldsValidated: () -> Boolean,
  onSaveProfileEdits: () -> Unit,
  onSettingsItemSelected: (item: SettingsItem) -> Unit,
  onInfoItemChanged: (item: BasicInfoItem) -> Unit,
  pagerState: PagerState,
  appUpdateUiState: ModusSyncUiState,
  scope: CoroutineScope
) {

  val context = LocalContext.current
  val keyboardController = LocalSoftwareKeyboardController.current
  val connectionState by connectivityState()
  // Any connection state other than Available counts as offline, which hides the online-only
  // settings and the Edit button.
  val isConnected = connectionState == ConnectionState.Available

  // Local function so the download option is read from the current state at the moment the
  // settings list is built.
  fun currentDownloadOption() = state.selectedDownloadOption

  // SideEffect runs after every successful recomposition of this scope. updateDownloadOption is
  // therefore called repeatedly, not once, and must tolerate that.
  SideEffect {
    model.updateDownloadOption(context)
  }

  Scaffold(modifier = modifier,
    topBar = {
      ProfileTopBar(onOpenNavigationDrawer, onTitleClick = {})
    }) {

    // padding(it) applies the Scaffold content padding so the content starts below the top bar.
    Column(
      modifier = modifier
        .padding(it)
        .fillMaxWidth()
    ) {

      // Copied into locals so the null checks below smart-cast them.
      val user = state.user
      val updateUser = state.updateUser

      if (!isConnected) {
        OfflineWarningMessage()
      }

      // A NaN progress is shown as full (1f), so the bar and the percentage text always receive a
      // finite number.
      if (appUpdateUiState is ModusSyncUiState.SyncFiles) {
        SyncFilesPopout(
          if (appUpdateUiState.progress.isNaN()) 1f else appUpdateUiState.progress,
          modifier = modifier
        )
      }

      // Without both the saved user and the editable copy, nothing below the banners is drawn,
      // including the tabs and the pager.
      if (user != null && updateUser != null) {
        // firstName "A" and lastName "B" produce "A B"; an empty last name leaves a trailing
        // space.
        val userName = "${user.firstName} ${user.lastName}"
        val userTitle = user.position
        val userEmail = user.email
        val userImage = user.profilePicture
        val isEditing = state.isEditing
        // Basic info rows come from updateUser, the editable copy, while the header shows the
        // saved user. The header therefore changes only after a save updates user.
        val basicInfoItems = getBasicInfoItems(updateUser)

        // Rebuilt on every recomposition, so connectivity and the selected download option are
        // reflected immediately.
        val settingsItems =
          getSettingsItems(state, isConnected, currentDownloadOption())

        // onSaveEdits hides the soft keyboard before saving. onInfoItemChanged copies the item
        // with its new value because BasicInfoItem is passed around as an immutable copy.
        UserHeaderRow(
          userName = userName,
          userTitle = userTitle,
          userEmail = userEmail,
          userImage = userImage,
          isEditing = isEditing,
          model = model,
          basicInfoItems = basicInfoItems,
          onOpenCamera = onOpenCamera,
          onRequestCameraPermission = onRequestCameraPermission,
          onSaveEdits = {
            keyboardController?.hide()
            onSaveProfileEdits()
          },
          onFieldsValidated = onFieldsValidated,
          settingsItems = settingsItems,
          onInfoItemChanged = { item, newValue ->
            onInfoItemChanged(item.copy(value = newValue))
          },
          onSettingsItemSelected = onSettingsItemSelected,
          onEditUpdated = onEditUpdated,
          pagerState = pagerState,
          scope = scope
        )
      }
    }
  }
}

/**
 * Black app bar with a menu icon that calls onNavigationClick; the title and actions are empty.
 */
@Composable
private fun ProfileTopBar(
  onNavigationClick: () -> Unit,
  onTitleClick: () -> Unit,
  modifier: Modifier = Modifier
) {
  AdrTopAppBar(
    navigationIcon = {
      IconButton(onClick = onNavigationClick) { Icon(painterResource(R.drawable.ic_menu), null) }
    },
    title = { },
    actions = { },
    backgroundColor = Color.Black
  )
}

/**
 * Emits three siblings into the caller's Column: the header row, the tab row and the pager. The
 * tabs, the pager and the Edit button all read pagerState.currentPage.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun UserHeaderRow(
  userName: String,
  userTitle: String,
  userEmail: String,
  userImage: String,
  isEditing: Boolean,
  model: ProfileViewModel,
  basicInfoItems: Map<String, List<BasicInfoItem>>,
  onOpenCamera: () -> Unit,
  onRequestCameraPermission: () -> Unit,
  onSaveEdits: () -> Unit,
  onFieldsValidated: () -> Boolean,
  settingsItems: Map<String, List<SettingsItem>>,
  onInfoItemChanged: (item: BasicInfoItem, newValue: String?) -> Unit,
  onSettingsItemSelected: (item: SettingsItem) -> Unit,
  onEditUpdated: (editing: Boolean) -> Unit,
  modifier: Modifier = Modifier,
  pagerState: PagerState,
  scope: CoroutineScope
) {

  // Reads connectivity again here because the Edit button depends on it independently of the
  // parent.
  val connectionState by connectivityState()
  val isConnected = connectionState == ConnectionState.Available
  val context = LocalContext.current
  val imageUri = remember { mutableStateOf<Uri?>(null) }
  // Photo picker launcher; the result callback runs when the system picker returns, with null when
  // the user cancels.
  val imgPicker = rememberLauncherForActivityResult(
    ActivityResultContracts.PickVisualMedia()
  ) { uri: Uri? ->
    if (uri != null) {
      // Turns the content URI into a File; if that yields null, the selection is logged but
      // nothing is uploaded.
      val file = context.getFileFromUri(uri)
      Log.d("PhotoPicker", "Selected URI: $uri")
      // Passes an empty completion callback, so the header gives no success or failure feedback of
      // its own.
      if (file != null) model.uploadProfileImage(file) { }
    } else {
      Log.d("PhotoPicker", "No media selected")
    }
  }

  Row(
    modifier = modifier
      .fillMaxWidth()
      .height(100.dp)
      .background(Color(0x29CCCDCE)),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Spacer(modifier = Modifier.width(17.dp))
    // ifEmpty turns an empty picture URL into null. Placeholder and error both use the same
    // drawable, so a missing or failed image looks the same.
    AsyncImage(
      model = userImage.ifEmpty { null },
      contentDescription = null,
      modifier = Modifier
        .size(70.dp)
        .clip(CircleShape)
        .fillMaxWidth()
        .weight(1f)
        .clickable {
          // Tapping the avatar opens the image-only picker whether or not the profile is being
          // edited or the device is online.
          imgPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        },
      placeholder = painterResource(R.drawable.user_image_placeholder),
      error = painterResource(R.drawable.user_image_placeholder)
    )

    Spacer(modifier = Modifier.width(16.dp))

    // The weights are avatar 1, text 3 or 5, and button column 2.4. On page 0 the text gets 3/6.4,
    // about 47% of the weighted width. On other pages, where the button column is empty, it widens
    // to 5/8.4, about 60%.
    Column(
      modifier = modifier
        .fillMaxWidth()
        .weight(if (pagerState.currentPage == 0) 3f else 5f),
      verticalArrangement = Arrangement.SpaceEvenly,
      horizontalAlignment = Alignment.Start
    ) {
      // Every header line is kept to one line and ellipsized, so long values never grow the fixed
      // 100dp row.
      Text(
        text = userName,
        style = MaterialTheme.typography.h4,
        modifier = modifier.fillMaxWidth(),
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1
      )
      Spacer(modifier = Modifier.height(4.dp))
      Text(
        text = userEmail,
        style = MaterialTheme.typography.body1,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1
      )
      Spacer(modifier = Modifier.height(4.dp))
      Text(
        text = userTitle,
        style = MaterialTheme.typography.body1,
        color = Color(0x85FFFFFF),
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1
      )
    }

    Spacer(modifier = Modifier.width(20.dp))

    Column(
      modifier = modifier
        .fillMaxWidth()
        .weight(2.4f)
        .padding(10.dp),
      verticalArrangement = Arrangement.SpaceEvenly,
      horizontalAlignment = Alignment.End
    ) {
      // The Edit/Save button exists only online and on page 0, so edits cannot start offline or
      // from the settings page.
      if (isConnected) {
        if (pagerState.currentPage == 0) {
          val text = if (isEditing) "Save Changes" else "Edit Profile"
          // buttonEnabled is false only while editing with failed validation. Not editing: a click
          // just switches to editing. Editing and valid: save, then leave editing. Editing and
          // invalid: nothing happens.
          val clickAction = {
            val buttonEnabled = !(isEditing && !onFieldsValidated())
            if (isEditing && buttonEnabled) {
              onSaveEdits()
            }
            if (buttonEnabled) {
              onEditUpdated(!isEditing)
            }
          }

          // enabled is left at its default true, so an invalid save click looks active but
          // silently does nothing.
          EditProfileButton(
            text = text,
            onClick = clickAction
          )
        }
      }
    }
  }

  Row(
    modifier = modifier
      .fillMaxWidth()
      .height(80.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The selected tab follows the pager, and pagerTabIndicatorOffset slides the indicator along
    // with swipes.
    TabRow(
      // Our selected tab is our current page
      selectedTabIndex = pagerState.currentPage,
      // Override the indicator, using the provided pagerTabIndicatorOffset modifier
      indicator = { tabPositions ->
        TabRowDefaults.Indicator(
          Modifier.pagerTabIndicatorOffset(pagerState, tabPositions),
          color = colorResource(localizeResource("theme_secondary")),
        )
      },
      tabs = {
        ProfilePage.values().forEachIndexed { index, page ->
          if (!isEditing || index == pagerState.currentPage) {
            Tab(
              selected = pagerState.currentPage == index,
              onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
              text = { Text(text = page.name) }
            )
          } else {
            Tab(
              selected = pagerState.currentPage == index,
              onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
              enabled = false,
              text = { Text(text = page.name) },
              unselectedContentColor = SnackbarDefaults.backgroundColor.copy(alpha = ContentAlpha.disabled)
            )
          }

        }
      },
    )
  }

  // One page per ProfilePage value, in declaration order, so the enum order sets both tab and page
  // order.
  HorizontalPager(
    count = ProfilePage.values().size,
    state = pagerState,
    modifier = modifier.fillMaxHeight()
  ) { page ->

    val thisPage = ProfilePage.values()[page]
    // Pages are matched by enum value; any value without a branch renders an empty page.
    when (thisPage) {
      ProfilePage.BasicInfo -> {
        BasicInfoView(
          values = basicInfoItems,
          isEditing = isEditing,
          onInfoItemChanged = onInfoItemChanged,
          modifier = modifier
        )
      }
      ProfilePage.Settings -> {
        SettingsView(
          settings = settingsItems,
          selectedSettingsItem = onSettingsItemSelected,
          modifier = modifier
        )
      }
      else -> {
      }
    }
  }
}

/**
 * Returns a LinkedHashMap, so sections keep insertion order: "Account" first, then "General".
 */
fun getSettingsItems(
  uiState: ProfileUiState,
  isConnected: Boolean,
  selectedDownloadOption: String
): Map<String, List<SettingsItem>> {
  // The subtitle is the first language's name, or empty when the list is null or empty.
  val pickedLanguage =
    if (!uiState.languages.isNullOrEmpty()) uiState.languages.first().name else ""

  // Online it returns language, updates and about in that order. Offline it returns an empty list.
  fun settingsItemsWithConnectionState(): List<SettingsItem> {
    val connectedItems = listOf(
      SettingsItem(
        SettingsItemType.LANGUAGE_SELECT,
        "Pick Language",
        R.drawable.ic_language_selection,
        subtitle = pickedLanguage
      ),
      SettingsItem(
        SettingsItemType.UPDATES, "Check for updates",
        R.drawable.ic_sync,
      ),
      SettingsItem(
        SettingsItemType.ABOUT,
        "About",
        R.drawable.ic_info
      )
    )

    val disconnectedItems = emptyList<SettingsItem>()

    return if (isConnected) {
      connectedItems + disconnectedItems
    } else {
      disconnectedItems
    }
  }

  // The Account section always holds Basic Info and Choose Group. The group subtitle is empty when
  // no current group is set.
  return linkedMapOf(
    Pair(
      "Account", listOf(
        SettingsItem(
          SettingsItemType.BASIC_INFO,
          "Basic Info",
          R.drawable.ic_person,
          subtitle = ""
        ),
        SettingsItem(
          SettingsItemType.CONTENT_GROUP,
          "Choose Group",
          R.drawable.ic_group,
          subtitle = uiState.currentGroup?.name ?: ""
        ),
      )
    )
  ).apply {
    // Inside apply, so put adds "General" to the same map after "Account".
    val connectionItems = settingsItemsWithConnectionState()
    val downloadItem =
      if (uiState.showDownloadOption) {
        listOf(
          SettingsItem(
            SettingsItemType.DOWNLOADS,
            "Downloads",
            R.drawable.ic_download,
            subtitle = selectedDownloadOption
          )
        )
      } else {
        emptyList()
      }

    // Online with downloads shown, "General" holds language, updates, about and downloads. Offline
    // without downloads, it is still added, but as an empty list.
    val items = ArrayList<SettingsItem>()
    if (isConnected) {
      items.addAll(connectionItems)
    }
    items.addAll(downloadItem)

    put("General", items)
  }
}

/**
 * Builds two ordered sections: "General" with first, last, position, bio and company, and
 * "Contact" with email and phone. Only the phone row sets editText = true. Each row's categoryKey
 * matches its section title.
 */
fun getBasicInfoItems(user: UpdateUser): Map<String, List<BasicInfoItem>> = linkedMapOf(
  Pair(
    "General",
    listOf(
      BasicInfoItem(BasicInfoType.FIRST,
        value = stateValueForKey(BasicInfoType.FIRST, user),
        categoryKey = "General"),
      BasicInfoItem(BasicInfoType.LAST,
        value = stateValueForKey(BasicInfoType.LAST, user),
        categoryKey = "General"),
      BasicInfoItem(BasicInfoType.POSITION,
        value = stateValueForKey(BasicInfoType.POSITION, user),
        categoryKey = "General"),
      BasicInfoItem(BasicInfoType.BIO,
        value = stateValueForKey(BasicInfoType.BIO, user),
        categoryKey = "General"),
      BasicInfoItem(BasicInfoType.COMPANY,
        value = stateValueForKey(BasicInfoType.COMPANY, user),
        categoryKey = "General")
    )
  ),
  Pair(
    "Contact",
    listOf(
      BasicInfoItem(BasicInfoType.EMAIL,
        value = stateValueForKey(BasicInfoType.EMAIL, user),
        categoryKey = "Contact"),
      BasicInfoItem(BasicInfoType.PHONE,
        editText = true,
        value = stateValueForKey(BasicInfoType.PHONE, user),
        categoryKey = "Contact")
    )
  )
)

/**
 * The when has no else, so the compiler requires a branch for every BasicInfoType. A new type must
 * be mapped here before the code builds.
 */
private fun stateValueForKey(key: BasicInfoType, user: UpdateUser): String? = when (key) {
  BasicInfoType.FIRST -> user.firstName
  BasicInfoType.LAST -> user.lastName
  BasicInfoType.POSITION -> user.position
  BasicInfoType.COMPANY -> user.company
  BasicInfoType.EMAIL -> user.email
  BasicInfoType.PHONE -> user.phoneNumber
  BasicInfoType.BIO -> user.bio
}

/**
 * Outlined button with a transparent background. When disabled it uses a dimmed background and 25%
 * alpha text.
 */
@Composable
fun EditProfileButton(
  text: String,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  loading: Boolean = false
) {
  // Clicks are dropped while loading even though the button still looks enabled.
  // RoundedCornerShape(10) means corners at 10 percent of the size.
  OutlinedButton(
    onClick = { if (!loading) onClick() },
    modifier = modifier,
    enabled = enabled,
    shape = RoundedCornerShape(10),
    border = BorderStroke(1.dp, Color(0x61ADADAD)),
    colors = ButtonDefaults.buttonColors(
      backgroundColor = Transparent,
      disabledBackgroundColor = SnackbarDefaults.backgroundColor.copy(alpha = ContentAlpha.disabled)
    )
  ) {

    Text(
      text = text,
      style = MaterialTheme.typography.h4,
      color = if (enabled) White else White.copy(alpha = 0.25f)
    )
  }
}

/**
 * Full-width banner shown during file sync, with a label, a progress bar and a percentage.
 */
@Composable
private fun SyncFilesPopout(
  progress: Float,
  modifier: Modifier = Modifier
) {
  // Animates between successive progress values so the bar moves smoothly instead of jumping.
  val animatedProgress by animateFloatAsState(
    targetValue = progress,
    animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec
  )
  Row(
    modifier = modifier
      .background(
        colorResource(id = localizeResource("theme_secondary"))
      )
      .fillMaxWidth()
      .height(55.dp),
    horizontalArrangement = Arrangement.SpaceEvenly,
    verticalAlignment = Alignment.CenterVertically
  ) {

    Text(
      text = "Syncing",
      style = MaterialTheme.typography.h3,
      color = White
    )
    Spacer(modifier = Modifier.height(16.dp))
    LinearProgressIndicator(
      progress = animatedProgress,
      color = White,
      backgroundColor = LightGray,
    )
    Spacer(modifier = Modifier.height(24.dp))
    // The percentage uses the raw progress, so it can lead the animated bar for a moment.
    Text(
      text = progress.toPercentage(),
      style = MaterialTheme.typography.body2,
      color = White
    )
  }
}
